package com.selnofen.database;

import android.app.Application;

public final class DatabaseModule {

    /**
     * Each call makes a new DatabaseHelper. Nothing is cached here.
     */
    com.selnofen.persistence.provider.DatabaseHelper providePersistenceProvider(
            Application application) {
        return new com.selnofen.persistence.provider.DatabaseHelper(application);
    }

    /**
     * The app and master databases are set up the same way and differ only in the helper passed
     * in.
     */
    h.d.a.a provideAppDatabase(h.d.a.e sqlBrite,
                                  com.selnofen.persistence.provider.DatabaseHelper persistenceProvider) {
        h.d.a.a db =
                sqlBrite.b(persistenceProvider, n.r.a.b());
        db.b0(false);
        return db;
    }

    h.d.a.a provideMasterDatabase(
            h.d.a.e sqlBrite,
            MasterDatabaseHelper masterDatabaseHelper) {
        h.d.a.a db =
                sqlBrite.b(masterDatabaseHelper, n.r.a.b());
        db.b0(false);
        return db;
    }

    MasterDatabaseHelper provideMasterDatabaseHelper(Application application) {
        return new MasterDatabaseHelper(application);
    }

    h.d.a.e provideSqlBrite() {
        return h.d.a.e.a();
    }
}
