/*
 * Sets the fragment's package-visible database field, which is why it sits in this package.
 */
package com.selnofen.fragment;

import com.selnofen.database.AppDatabase;

public final class SearchFragmentInjector {
  public static void injectAppDb(SearchFragment target, AppDatabase appDatabase) {
    target.appDb = appDatabase;
  }
}
