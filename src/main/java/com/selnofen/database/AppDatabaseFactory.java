package com.selnofen.database;

/**
 * Provider for the user database. Each get() pulls a fresh value from both providers and builds
 * through the module, with no caching here.
 */
public final class AppDatabaseFactory implements j.a.a<h.d.a.a> {
  private final DatabaseModule module;

  private final j.a.a<h.d.a.e> sqlBriteProvider;

  private final j.a.a<com.selnofen.persistence.provider.DatabaseHelper> persistenceProviderProvider;

  public AppDatabaseFactory(DatabaseModule module, j.a.a<h.d.a.e> sqlBriteProvider,
      j.a.a<com.selnofen.persistence.provider.DatabaseHelper> persistenceProviderProvider) {
    this.module = module;
    this.sqlBriteProvider = sqlBriteProvider;
    this.persistenceProviderProvider = persistenceProviderProvider;
  }

  @Override
  public h.d.a.a get() {
    // The sqlBrite value and the helper both come from their providers on every call.
    return proxyProvideAppDatabase(module, sqlBriteProvider.get(), persistenceProviderProvider.get());
  }

  public static AppDatabaseFactory create(DatabaseModule module,
      j.a.a<h.d.a.e> sqlBriteProvider,
      j.a.a<com.selnofen.persistence.provider.DatabaseHelper> persistenceProviderProvider) {
    return new AppDatabaseFactory(module, sqlBriteProvider, persistenceProviderProvider);
  }

  /**
   * Static entry point that calls provideAppDatabase with the values given.
   */
  public static h.d.a.a proxyProvideAppDatabase(DatabaseModule instance,
      h.d.a.e sqlBrite, com.selnofen.persistence.provider.DatabaseHelper persistenceProvider) {
    h.d.a.a provided = instance.provideAppDatabase(sqlBrite, persistenceProvider);
    i.b.b.c(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }
}
