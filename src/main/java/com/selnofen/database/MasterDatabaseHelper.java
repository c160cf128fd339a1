/*
 * Opens master.db from app assets at version 9; setForcedUpgrade replaces the stored copy when the
 * version rises.
 */
package com.selnofen.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class MasterDatabaseHelper extends SQLiteAssetHelper {

  public MasterDatabaseHelper(Context context) {
    super(context, "master.db", null, 9);
    setForcedUpgrade();
  }
}
