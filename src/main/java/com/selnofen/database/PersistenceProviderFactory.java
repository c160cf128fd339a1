/*
 * Supplies the persistence DatabaseHelper through the javax.inject Provider contract. It passes
 * the Application from its provider to DatabaseModule.providePersistenceProvider, which constructs
 * a new helper.
 */
package com.selnofen.database;

import android.app.Application;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PersistenceProviderFactory implements Provider<com.selnofen.persistence.provider.DatabaseHelper> {
  private final DatabaseModule module;

  private final Provider<Application> applicationProvider;

  public PersistenceProviderFactory(DatabaseModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public com.selnofen.persistence.provider.DatabaseHelper get() {
    // This class does no caching, so each call creates a separate helper; AppDatabaseFactory calls
    // this once per database it builds.
    return proxyProvidePersistenceProvider(module, applicationProvider.get());
  }

  public static PersistenceProviderFactory create(DatabaseModule module,
      Provider<Application> applicationProvider) {
    return new PersistenceProviderFactory(module, applicationProvider);
  }

  /**
   * Static path to the module method; Dagger's checkNotNull turns a null result into a
   * NullPointerException.
   */
  public static com.selnofen.persistence.provider.DatabaseHelper proxyProvidePersistenceProvider(
      DatabaseModule instance, Application application) {
    com.selnofen.persistence.provider.DatabaseHelper provided = instance.providePersistenceProvider(application);
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }
}
