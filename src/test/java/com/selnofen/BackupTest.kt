/*
 * Runs backup and restore through the Settings buttons against a local directory named by
 * dropbox.dir. It checks the toasts, the confirm dialog, the saved token and the favorite list.
 * Each test gets a fresh directory and starts signed out. The first backup or restore tap only
 * signs in; the next one does the work.
 */
package com.selnofen

import android.app.AlertDialog
import android.content.Context
import android.view.View
import com.dropbox.core.android.Auth
import com.google.android.material.navigation.NavigationView
import com.selnofen.activity.HomeActivity
import com.selnofen.activity.SettingsActivity
import com.selnofen.database.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files
import java.text.DateFormat
import java.util.Date

/** Backup and restore of the user database through Settings and the Dropbox stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackupTest {
    private lateinit var dropboxDir: File

    @Before
    fun setUp() {
        // A new temporary directory for each test keeps one test's backup file out of the next;
        // tearDown deletes it and clears the property.
        dropboxDir = Files.createTempDirectory("dropbox").toFile()
        System.setProperty("dropbox.dir", dropboxDir.path)
        // the stand-in keeps the sign-in statically: every test starts signed out
        Auth::class.java.getDeclaredField("token").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() {
        dropboxDir.deleteRecursively()
        System.clearProperty("dropbox.dir")
    }

    private fun openSettings(): SettingsActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        // Settings is started from the intent the drawer actually fired, so this also checks the
        // drawer's wiring.
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_settings, 0)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
    }

    private fun tap(activity: SettingsActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Blocks for the first emitted list, so it reflects the database at the moment of the call.
     */
    private fun favorites(db: AppDatabase) =
        db.observeFavoriteStops().toBlocking().first().map { it.code }

    /**
     * The stop is looked up by code and then added, so the code must exist in the stop data.
     */
    private fun addFavorite(db: AppDatabase, code: String) =
        db.addFavorite(db.observeFavoriteStop(code).toBlocking().first())

    @Test
    fun backupThenRestoreReplacesTheLocalFavorites() {
        val settings = openSettings()
        // A FavoriteEditorDialog is built only to reach its appDb.
        val db = FavoriteEditorDialog(settings).appDb
        addFavorite(db, "12011")
        val remote = File(dropboxDir, "busatsg.db")

        tap(settings, R.id.btn_backup)
        assertFalse("first tap only signs in", remote.exists())
        assertTrue(Auth.getOAuth2Token() != null)

        tap(settings, R.id.btn_backup)
        assertEquals("Backup to Dropbox success.", ShadowToast.getTextOfLatestToast())
        // After the second tap the backup file exists, and the token is saved under access-token
        // in the dropbox-selnofen preferences.
        assertTrue(remote.isFile)
        assertTrue(settings.getSharedPreferences("dropbox-selnofen", Context.MODE_PRIVATE)
            .getString("access-token", null) != null)

        addFavorite(db, "12019")
        // The local list now holds 12011 and 12019 while the backup holds only 12011, so the
        // restore must drop 12019.
        assertEquals(listOf("12011", "12019"), favorites(db))

        tap(settings, R.id.btn_restore)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The backup file's modification time, in the default locale's date-time format; the
        // dialog must format it the same way for the messages to match.
        val date = DateFormat.getDateTimeInstance().format(Date(remote.lastModified()))
        assertEquals(settings.getString(R.string.conf_restore, date), shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // startsWith allows extra text after the message, and the actual toast text is shown if
        // the check fails.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Restore from Dropbox success."))
        assertEquals(listOf("12011"), favorites(db))
    }

    @Test
    fun restoreWithoutBackupWritesNothing() {
        val settings = openSettings()
        val db = FavoriteEditorDialog(settings).appDb
        addFavorite(db, "12011")
        tap(settings, R.id.btn_restore)
        // The first tap signs in and the second finds no backup file: a failure toast, no confirm
        // dialog and untouched favorites.
        tap(settings, R.id.btn_restore)
        assertTrue(settings.getSharedPreferences("dropbox-selnofen", Context.MODE_PRIVATE).contains("access-token"))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Restore from Dropbox failed.", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("12011"), favorites(db))
    }

    @Test
    fun failedRestoreDownloadKeepsTheLocalDatabase() {
        val settings = openSettings()
        val db = FavoriteEditorDialog(settings).appDb
        addFavorite(db, "12011")
        tap(settings, R.id.btn_backup)
        tap(settings, R.id.btn_backup)
        tap(settings, R.id.btn_restore)
        // the backup goes away before the user confirms, as a dropped download would fail
        File(dropboxDir, "busatsg.db").delete()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Restore from Dropbox failed."))
        // length() is 0 for a missing file, so a positive size shows the database file still
        // exists and has content.
        assertTrue(settings.getDatabasePath("busatsg_db").length() > 0)
        assertEquals(listOf("12011"), favorites(db))
    }
}
