/*
 * Adds a nullable text column named alias to the existing bus_stops table.
 */
package com.selnofen.persistence.migration;

import android.database.sqlite.SQLiteDatabase;

public class AliasMigration implements Migration {
    @Override
    public void migrate(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE bus_stops ADD COLUMN alias TEXT;");
    }
}
