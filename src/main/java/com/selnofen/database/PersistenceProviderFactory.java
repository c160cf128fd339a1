package com.selnofen.database;

import android.app.Application;

/**
 * Provider for the user DatabaseHelper. Each get() asks applicationProvider again and calls the
 * module, so every call yields a new helper.
 */
public final class PersistenceProviderFactory implements j.a.a<com.selnofen.persistence.provider.DatabaseHelper> {
  private final DatabaseModule module;

  private final j.a.a<Application> applicationProvider;

  public PersistenceProviderFactory(DatabaseModule module,
      j.a.a<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public com.selnofen.persistence.provider.DatabaseHelper get() {
    return proxyProvidePersistenceProvider(module, applicationProvider.get());
  }

  public static PersistenceProviderFactory create(DatabaseModule module,
      j.a.a<Application> applicationProvider) {
    return new PersistenceProviderFactory(module, applicationProvider);
  }

  /**
   * Static entry point so the module method can be called without a factory instance.
   */
  public static com.selnofen.persistence.provider.DatabaseHelper proxyProvidePersistenceProvider(
      DatabaseModule instance, Application application) {
    com.selnofen.persistence.provider.DatabaseHelper provided = instance.providePersistenceProvider(application);
    i.b.b.c(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }
}
