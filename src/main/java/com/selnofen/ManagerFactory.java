/*
 * Builds ArrivalRepository instances for the graph: get() takes the Application from its provider
 * and passes it to AppModule.provideArrivalRepository, and the static helper throws
 * NullPointerException when the module returns null.
 */
package com.selnofen;

import android.app.Application;

import com.selnofen.service.ArrivalRepository;

import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ManagerFactory implements Provider<ArrivalRepository> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public ManagerFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ArrivalRepository get() {
    // The module builds a new repository with a new BusApi on each call; DaggerAppComponent wraps
    // this factory in DoubleCheck, so it runs once per component.
    return provideArrivalRepository(module, applicationProvider.get());
  }

  public static ManagerFactory create(AppModule module, Provider<Application> applicationProvider) {
    return new ManagerFactory(module, applicationProvider);
  }

  public static ArrivalRepository provideArrivalRepository(AppModule instance, Application application) {
    return Preconditions.checkNotNull(instance.provideArrivalRepository(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
