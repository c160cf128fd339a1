/*
 * Writes an AppDatabase into a FavoriteEditorDialog's public mAppDb field for the component.
 */
package com.selnofen;

import com.selnofen.database.AppDatabase;

public final class FavoriteEditorInjector {
  public static void injectAppDb(FavoriteEditorDialog instance, AppDatabase appDb) {
    instance.mAppDb = appDb;
  }
}
