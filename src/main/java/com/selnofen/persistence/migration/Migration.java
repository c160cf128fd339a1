/*
 * One schema step, given the open database and run by DatabaseHelper.
 */
package com.selnofen.persistence.migration;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {
    void migrate(SQLiteDatabase db);
}
