package com.selnofen.database;

import android.app.Application;

/**
 * Provider for MasterDatabaseHelper. Every get() yields a new helper, because the module
 * constructs one per call.
 */
public final class MasterDatabaseHelperFactory implements j.a.a<MasterDatabaseHelper> {
  private final DatabaseModule module;

  private final j.a.a<Application> applicationProvider;

  public MasterDatabaseHelperFactory(DatabaseModule module,
      j.a.a<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MasterDatabaseHelper get() {
    return proxyProvideMasterDatabaseHelper(module, applicationProvider.get());
  }

  public static MasterDatabaseHelperFactory create(DatabaseModule module,
      j.a.a<Application> applicationProvider) {
    return new MasterDatabaseHelperFactory(module, applicationProvider);
  }

  /**
   * Static entry point that calls the module with the application given.
   */
  public static MasterDatabaseHelper proxyProvideMasterDatabaseHelper(DatabaseModule instance,
      Application application) {
    MasterDatabaseHelper provided = instance.provideMasterDatabaseHelper(application);
    i.b.b.c(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }
}
