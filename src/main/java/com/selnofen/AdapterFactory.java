/*
 * Builds DropboxBackup instances for the dependency graph: get() pulls a Context from the supplied
 * provider and hands it to AppModule.provideDropboxBackup, and the static helper throws
 * NullPointerException when the module returns null.
 */
package com.selnofen;

import android.content.Context;

import com.selnofen.dropbox.DropboxBackup;

import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AdapterFactory implements Provider<DropboxBackup> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AdapterFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DropboxBackup get() {
    // A fresh Context is requested on every call; DaggerAppComponent wraps this factory in
    // DoubleCheck, so in that graph this body runs once per component.
    return provideDropboxBackup(module, contextProvider.get());
  }

  public static AdapterFactory create(AppModule module, Provider<Context> contextProvider) {
    return new AdapterFactory(module, contextProvider);
  }

  public static DropboxBackup provideDropboxBackup(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideDropboxBackup(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
