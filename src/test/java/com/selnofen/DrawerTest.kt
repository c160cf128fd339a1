/*
 * Launches HomeActivity in touch mode with location permission granted. It checks drawer and
 * toolbar actions by the intents they start and by the lines logged under the FirebaseAnalytics,
 * AppBrain, MobileAds and HomeActivity tags. Each analytics line is an event name followed by its
 * parameter bundle, and start leaves the launch event first in the log.
 */
package com.selnofen

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.selnofen.activity.HomeActivity
import com.selnofen.activity.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Drawer and toolbar actions, the ads and analytics stand-ins at start and on the home screen. */
@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    /**
     * Read afresh on each call, so sizes and last() reflect everything logged so far in the test.
     */
    private fun analyticsLog() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    private fun start(): HomeActivity {
        // a phone in the user's hand is in touch mode: no view takes focus by itself
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        // Granted before the activity is built, so the home screen already holds it when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        return activity
    }

    @Test
    fun drawerItemsStartTheirScreens() {
        val activity = start()
        val drawer = activity.findViewById<NavigationView>(R.id.nav_view).menu
        val started = shadowOf(activity)

        drawer.performIdentifierAction(R.id.nav_settings, 0)
        // nextStartedActivity removes the intent it returns, so each check sees only the latest
        // item's intent.
        assertEquals(SettingsActivity::class.java.name, started.nextStartedActivity.component!!.className)

        drawer.performIdentifierAction(R.id.nav_share, 0)
        val share = started.nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(activity.getString(R.string.invitation_title), share.getStringExtra(Intent.EXTRA_TITLE))
        assertEquals(activity.getString(R.string.invitation_message), share.getStringExtra(Intent.EXTRA_TEXT))

        drawer.performIdentifierAction(R.id.nav_review, 0)
        val review = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, review.action)
        assertEquals(Uri.parse("market://details?id=com.selnofen"), review.data)

        drawer.performIdentifierAction(R.id.nav_download, 0)
        // Download starts no activity; its only trace is the AppBrain showInterstitial log.
        assertNull(started.nextStartedActivity)
        assertTrue(logs("AppBrain").any { it.startsWith("showInterstitial") })

        // drop(1) removes the launch event logged at start; the four drawer items each log one
        // event with page=home.
        assertEquals(
            listOf("settings", "share", "review", "browse_apps").map { "$it Bundle[{page=home}]" },
            analyticsLog().drop(1)
        )

        // An added item with no handler: nothing starts, the count stays at 1 launch + 4 items =
        // 5, and HomeActivity logs the unknown id.
        drawer.add(0, 0x7f7f7f7f, 0, "other")
        drawer.performIdentifierAction(0x7f7f7f7f, 0)
        assertNull(started.nextStartedActivity)
        assertEquals(5, analyticsLog().size)
        assertTrue(logs("HomeActivity").contains("onNavigationItemSelected: unknown id"))
    }

    @Test
    fun toolbarShareStartsTheInvite() {
        val activity = start()
        // the toolbar's menu is filled on the next frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(R.id.menu_share, 0)

        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(activity.getString(R.string.invitation_message), share.getStringExtra(Intent.EXTRA_TEXT))
        // The toolbar sends the same share event as the drawer, but with page=menu.
        assertEquals("share Bundle[{page=menu}]", analyticsLog().last())
    }

    @Test
    fun startAdsAndSearchScreenView() {
        assertNotNull((RuntimeEnvironment.getApplication() as BusatsgApp).appComponent)
        // Checked before any activity starts: building the app logs exactly one MobileAds line and
        // one AppBrain line.
        assertEquals(1, logs("MobileAds").size)
        assertEquals(1, logs("AppBrain").size)

        val activity = start()
        assertEquals(listOf("launch null"), analyticsLog())
        val ad = activity.findViewById<AdView>(R.id.ad_view)
        // The banner is hidden on the first tab and shown after the second tab is selected,
        // holding a single Ad text.
        assertEquals(View.GONE, ad.visibility)
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        idle()
        assertEquals(View.VISIBLE, ad.visibility)
        assertEquals("Ad", (ad.getChildAt(0) as TextView).text)

        val search = activity.findViewById<SearchView>(R.id.search_view)
        // Focusing the query field is what logs the SEARCH screen_view and adds search_fragment.
        search.findViewById<View>(R.id.search_src_text).requestFocus()
        idle()
        assertEquals("screen_view Bundle[{screen_class=HomeActivity, screen_name=SEARCH}]", analyticsLog().last())
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("search_fragment"))
    }
}
