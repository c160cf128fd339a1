package com.selnofen.database;

/**
 * Provider for the master database. Each get() fetches sqlBrite and the master helper again and
 * builds through the module.
 */
public final class MasterDatabaseFactory implements j.a.a<h.d.a.a> {
  private final DatabaseModule module;

  private final j.a.a<h.d.a.e> sqlBriteProvider;

  private final j.a.a<MasterDatabaseHelper> helperProvider;

  public MasterDatabaseFactory(DatabaseModule module, j.a.a<h.d.a.e> sqlBriteProvider,
      j.a.a<MasterDatabaseHelper> helperProvider) {
    this.module = module;
    this.sqlBriteProvider = sqlBriteProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public h.d.a.a get() {
    return proxyProvideMasterDatabase(module, sqlBriteProvider.get(), helperProvider.get());
  }

  public static MasterDatabaseFactory create(DatabaseModule module,
      j.a.a<h.d.a.e> sqlBriteProvider, j.a.a<MasterDatabaseHelper> helperProvider) {
    return new MasterDatabaseFactory(module, sqlBriteProvider, helperProvider);
  }

  /**
   * Static entry point that calls provideMasterDatabase with the values given.
   */
  public static h.d.a.a proxyProvideMasterDatabase(DatabaseModule instance, h.d.a.e sqlBrite,
      MasterDatabaseHelper masterDatabaseHelper) {
    h.d.a.a provided = instance.provideMasterDatabase(sqlBrite, masterDatabaseHelper);
    i.b.b.c(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }
}
