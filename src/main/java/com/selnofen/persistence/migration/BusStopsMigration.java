/*
 * Drops bus_stops if it exists and creates it again with an integer id key, text fields and an
 * integer favorite, so any rows it held are lost.
 */
package com.selnofen.persistence.migration;

import android.database.sqlite.SQLiteDatabase;

public class BusStopsMigration implements Migration {
    private void recreateBusStops(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS bus_stops");
        db.execSQL("CREATE TABLE bus_stops ("
        + "_id INTEGER PRIMARY KEY,"
        + "code TEXT,"
        + "description TEXT,"
        + "road_name TEXT,"
        + "service_list TEXT,"
        + "favorite INTEGER"
        + ");");
    }

    @Override
    public void migrate(SQLiteDatabase db) {
        recreateBusStops(db);
    }
}
