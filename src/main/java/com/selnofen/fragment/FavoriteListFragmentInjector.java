/*
 * Sets the fragment's package-visible database field, which is why it sits in this package.
 */
package com.selnofen.fragment;

import com.selnofen.database.AppDatabase;

public final class FavoriteListFragmentInjector {
  public static void injectAppDb(FavoriteListFragment target, AppDatabase appDatabase) {
    target.appDb = appDatabase;
  }
}
