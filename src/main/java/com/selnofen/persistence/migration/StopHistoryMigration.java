/*
 * Creates the stop_history table of stop codes with timestamps, then deletes every bus_stops row
 * whose favorite value is zero or below.
 */
package com.selnofen.persistence.migration;

import android.database.sqlite.SQLiteDatabase;

public class StopHistoryMigration implements Migration {
    @Override
    public void migrate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE stop_history ("
                + "_id INTEGER PRIMARY KEY,"
                + "stop_code TEXT, "
                + "ts INT"
                + ");");

        db.execSQL("DELETE FROM bus_stops WHERE FAVORITE <= 0");

    }
}
