package com.selnofen.database;

/**
 * Provider for the sqlBrite value. Each get() calls the module again, with no caching here.
 */
public final class SqlBriteFactory implements j.a.a<h.d.a.e> {
  private final DatabaseModule module;

  public SqlBriteFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public h.d.a.e get() {
    return proxyProvideSqlBrite(module);
  }

  public static SqlBriteFactory create(DatabaseModule module) {
    return new SqlBriteFactory(module);
  }

  public static h.d.a.e proxyProvideSqlBrite(DatabaseModule instance) {
    h.d.a.e provided = instance.provideSqlBrite();
    i.b.b.c(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }
}
