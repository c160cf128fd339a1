/*
 * Hands a SettingsActivity the lazy DropboxBackup that SettingsFragment's backup and restore
 * buttons call.
 */
package com.selnofen.activity;

import com.selnofen.dropbox.DropboxBackup;

import dagger.Lazy;

public final class SettingsActivityAccessor {
  public static void setBackupManager(SettingsActivity instance, Lazy<DropboxBackup> backupManager) {
    instance.backupManager = backupManager;
  }
}
