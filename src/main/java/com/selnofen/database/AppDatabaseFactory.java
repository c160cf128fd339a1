/*
 * Supplies the BriteDatabase for the persistence DatabaseHelper's data through the javax.inject
 * Provider contract. Each get() asks the two providers for a SqlBrite and a DatabaseHelper, then
 * hands both to DatabaseModule.provideAppDatabase. The class stores only the module and the
 * providers, so each call builds a new result.
 */
package com.selnofen.database;

import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppDatabaseFactory implements Provider<BriteDatabase> {
  private final DatabaseModule module;

  private final Provider<SqlBrite> sqlBriteProvider;

  private final Provider<com.selnofen.persistence.provider.DatabaseHelper> persistenceProviderProvider;

  public AppDatabaseFactory(DatabaseModule module, Provider<SqlBrite> sqlBriteProvider,
      Provider<com.selnofen.persistence.provider.DatabaseHelper> persistenceProviderProvider) {
    this.module = module;
    this.sqlBriteProvider = sqlBriteProvider;
    this.persistenceProviderProvider = persistenceProviderProvider;
  }

  @Override
  public BriteDatabase get() {
    // Both providers are resolved again on each call, SqlBrite first and then the helper, so
    // anything they cache or create decides what is shared.
    return proxyProvideAppDatabase(module, sqlBriteProvider.get(), persistenceProviderProvider.get());
  }

  public static AppDatabaseFactory create(DatabaseModule module,
      Provider<SqlBrite> sqlBriteProvider,
      Provider<com.selnofen.persistence.provider.DatabaseHelper> persistenceProviderProvider) {
    return new AppDatabaseFactory(module, sqlBriteProvider, persistenceProviderProvider);
  }

  /**
   * Static path that lets callers use the module method without a factory instance; Dagger's
   * checkNotNull throws NullPointerException with this message if the module returns null.
   */
  public static BriteDatabase proxyProvideAppDatabase(DatabaseModule instance,
      SqlBrite sqlBrite, com.selnofen.persistence.provider.DatabaseHelper persistenceProvider) {
    BriteDatabase provided = instance.provideAppDatabase(sqlBrite, persistenceProvider);
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }
}
