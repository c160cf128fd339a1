/*
 * Opens the app's SQLite database at schema version 12 and builds or upgrades it by running
 * Migration steps keyed by the version that introduced them. A fresh install runs every step in
 * ascending key order, while an upgrade runs only the keys above the old version up to the new
 * one.
 */
package com.selnofen.persistence.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selnofen.persistence.migration.AliasMigration;
import com.selnofen.persistence.migration.BusStopsMigration;
import com.selnofen.persistence.migration.Migration;
import com.selnofen.persistence.migration.StopHistoryMigration;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * A TreeMap, so its key sets iterate in ascending version order; a version with no entry
     * simply has no step.
     */
    private static final SortedMap<Integer,Migration> MIGRATIONS = new TreeMap<>();
    static {
        MIGRATIONS.put(1, new BusStopsMigration());
        MIGRATIONS.put(3, new AliasMigration());
        MIGRATIONS.put(12, new StopHistoryMigration());
    }

    public DatabaseHelper(Context context) {
        // A migration keyed above this version would run on fresh installs but never on upgrades.
        super(context, "busatsg_db", null, 12);
    }

    /**
     * Stops at the first failing step; the exception is logged and rethrown, so the open fails and
     * the version is not bumped.
     */
    private void runMigrations(SQLiteDatabase db, Set<Integer> migrationsToRun) {
        for (Integer version : migrationsToRun) {
            Log.i("BusAppDb", "Migrating to version " + version);
            try {
                MIGRATIONS.get(version).migrate(db);
            } catch (Exception e) {
                Log.e("BusAppDb", "Problem migrating to version " + version + ":\n" + e);
                throw e;
            }
        }
    }


    public void onCreate(SQLiteDatabase db) {
        Log.i("BusAppDb", "Creating busatsg_db");
        runMigrations(db, MIGRATIONS.keySet());
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion < oldVersion) {
            return;
        }
        Log.i("BusAppDb", "Upgrading database from version " + oldVersion + " to " + newVersion);
        // The range is half-open: going from 3 to 12 selects keys 4 through 12, which is only 12,
        // while going from 1 selects 3 and 12.
        runMigrations(db, MIGRATIONS.subMap(oldVersion + 1, newVersion + 1).keySet());
    }
}
