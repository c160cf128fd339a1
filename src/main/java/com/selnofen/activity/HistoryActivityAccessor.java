/*
 * Writes the database into a HistoryActivity's repository field, with no checks.
 */
package com.selnofen.activity;

import com.selnofen.database.AppDatabase;

public final class HistoryActivityAccessor {
  public static void setRepository(HistoryActivity instance, AppDatabase repository) {
    instance.repository = repository;
  }
}
