/*
 * Hands a HomeActivity its lazily built DropboxBackup by writing the backupManager field directly.
 */
package com.selnofen.activity;

import com.selnofen.dropbox.DropboxBackup;

import dagger.Lazy;

public final class HomeActivityAccessor {
  public static void setBackupManager(HomeActivity instance, Lazy<DropboxBackup> backupManager) {
    instance.backupManager = backupManager;
  }
}
