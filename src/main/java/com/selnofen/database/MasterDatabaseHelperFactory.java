/*
 * Supplies a MasterDatabaseHelper through the javax.inject Provider contract by taking the
 * Application from its provider and calling DatabaseModule.provideMasterDatabaseHelper.
 */
package com.selnofen.database;

import android.app.Application;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MasterDatabaseHelperFactory implements Provider<MasterDatabaseHelper> {
  private final DatabaseModule module;

  private final Provider<Application> applicationProvider;

  public MasterDatabaseHelperFactory(DatabaseModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MasterDatabaseHelper get() {
    // Because the module method creates a new helper each time, every get() returns a separate
    // instance.
    return proxyProvideMasterDatabaseHelper(module, applicationProvider.get());
  }

  public static MasterDatabaseHelperFactory create(DatabaseModule module,
      Provider<Application> applicationProvider) {
    return new MasterDatabaseHelperFactory(module, applicationProvider);
  }

  /**
   * Static path to the module method, and a null result throws NullPointerException.
   */
  public static MasterDatabaseHelper proxyProvideMasterDatabaseHelper(DatabaseModule instance,
      Application application) {
    MasterDatabaseHelper provided = instance.provideMasterDatabaseHelper(application);
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }
}
