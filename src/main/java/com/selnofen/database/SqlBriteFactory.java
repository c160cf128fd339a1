/*
 * Supplies the SqlBrite that the BriteDatabase providers need by calling
 * DatabaseModule.provideSqlBrite, which needs no inputs.
 */
package com.selnofen.database;

import com.squareup.sqlbrite.SqlBrite;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SqlBriteFactory implements Provider<SqlBrite> {
  private final DatabaseModule module;

  public SqlBriteFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public SqlBrite get() {
    // Each call reaches SqlBrite.create() through the module and gets a new instance.
    return proxyProvideSqlBrite(module);
  }

  public static SqlBriteFactory create(DatabaseModule module) {
    return new SqlBriteFactory(module);
  }

  /**
   * A null result from the module throws NullPointerException.
   */
  public static SqlBrite proxyProvideSqlBrite(DatabaseModule instance) {
    SqlBrite provided = instance.provideSqlBrite();
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }
}
