package com.selnofen.database;

import android.content.Context;

/**
 * Helper for the database file named master.db.
 */
public class MasterDatabaseHelper extends h.c.a.a {

  public MasterDatabaseHelper(Context context) {
    super(context, "master.db", null, 9);
    // This runs once for each new helper, right after the superclass constructor.
    o();
  }
}
