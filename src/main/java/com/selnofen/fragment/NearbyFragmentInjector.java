package com.selnofen.fragment;

import com.selnofen.database.AppDatabase;

/**
 * Sets the package-private appDb field, so it must stay in this package.
 */
public final class NearbyFragmentInjector {
  public static void injectAppDb(NearbyFragment target, AppDatabase appDatabase) {
    target.appDb = appDatabase;
  }
}
