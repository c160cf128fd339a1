/*
 * Supplies the BriteDatabase over master.db through the javax.inject Provider contract. On each
 * get(), it takes a SqlBrite and a MasterDatabaseHelper from its providers and passes them to
 * DatabaseModule.provideMasterDatabase. This mirrors AppDatabaseFactory but with the asset-backed
 * helper.
 */
package com.selnofen.database;

import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MasterDatabaseFactory implements Provider<BriteDatabase> {
  private final DatabaseModule module;

  private final Provider<SqlBrite> sqlBriteProvider;

  private final Provider<MasterDatabaseHelper> helperProvider;

  public MasterDatabaseFactory(DatabaseModule module, Provider<SqlBrite> sqlBriteProvider,
      Provider<MasterDatabaseHelper> helperProvider) {
    this.module = module;
    this.sqlBriteProvider = sqlBriteProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public BriteDatabase get() {
    // The providers are queried on every call, so a helper provider that returns new instances
    // yields a BriteDatabase over a different helper each time.
    return proxyProvideMasterDatabase(module, sqlBriteProvider.get(), helperProvider.get());
  }

  public static MasterDatabaseFactory create(DatabaseModule module,
      Provider<SqlBrite> sqlBriteProvider, Provider<MasterDatabaseHelper> helperProvider) {
    return new MasterDatabaseFactory(module, sqlBriteProvider, helperProvider);
  }

  /**
   * Callable without a factory instance; a null from the module is rejected with a
   * NullPointerException.
   */
  public static BriteDatabase proxyProvideMasterDatabase(DatabaseModule instance, SqlBrite sqlBrite,
      MasterDatabaseHelper masterDatabaseHelper) {
    BriteDatabase provided = instance.provideMasterDatabase(sqlBrite, masterDatabaseHelper);
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }
}
