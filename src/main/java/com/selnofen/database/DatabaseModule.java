/*
 * Builds the database objects: a SqlBrite instance, two SQLite helpers made from the Application,
 * and a BriteDatabase wrapped around each helper. The factories in this package call these methods
 * and pass one method's result into the next.
 */
package com.selnofen.database;

import android.app.Application;

import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import rx.schedulers.Schedulers;

public final class DatabaseModule {

    com.selnofen.persistence.provider.DatabaseHelper providePersistenceProvider(
            Application application) {
        return new com.selnofen.persistence.provider.DatabaseHelper(application);
    }

    BriteDatabase provideAppDatabase(SqlBrite sqlBrite,
                                  com.selnofen.persistence.provider.DatabaseHelper persistenceProvider) {
        // Schedulers.io() is the scheduler SqlBrite uses to run queries and emit their updated
        // results, so observers get them off the main thread.
        BriteDatabase db =
                sqlBrite.wrapDatabaseHelper(persistenceProvider, Schedulers.io());
        db.setLoggingEnabled(false);
        return db;
    }

    BriteDatabase provideMasterDatabase(
            SqlBrite sqlBrite,
            MasterDatabaseHelper masterDatabaseHelper) {
        BriteDatabase db =
                sqlBrite.wrapDatabaseHelper(masterDatabaseHelper, Schedulers.io());
        db.setLoggingEnabled(false);
        return db;
    }

    /**
     * Returns a new helper on each call; sharing depends on how callers cache it.
     */
    MasterDatabaseHelper provideMasterDatabaseHelper(Application application) {
        return new MasterDatabaseHelper(application);
    }

    SqlBrite provideSqlBrite() {
        return SqlBrite.create();
    }
}
