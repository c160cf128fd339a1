/*
 * Covers the Nearby tab with a simulated GPS fix, and AppDatabase.findNearbyStops on its own. fix
 * builds a Location stamped with the current wall clock and elapsed-realtime clock, so it carries
 * current timestamps. settle runs the main looper in three rounds so chained work (callback,
 * query, adapter update) completes. The permission tests answer the platform's request-permissions
 * activity result with the same extras the system puts in the reply.
 */
package com.selnofen

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.tabs.TabLayout
import com.selnofen.activity.BusScheduleActivity
import com.selnofen.activity.HomeActivity
import com.selnofen.database.AppDatabase
import com.selnofen.fragment.HomePagerFragment
import com.selnofen.fragment.NearbyFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The "Nearby" tab and AppDatabase.findNearbyStops (master.db stops lie around 1.3000,103.8000). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi") // tall enough to show all twelve stops
class NearbyTest {
    private val app get() = RuntimeEnvironment.getApplication() as BusatsgApp

    /**
     * Extra keys for the requested permission names and the granted or denied codes in the request
     * and reply intents.
     */
    private val NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
    private val RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"

    @Before
    fun touchMode() {
        // A phone is in touch mode, so the search field takes no focus when the screen opens.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
    }

    private fun fix(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lng
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    /**
     * Each of the three rounds drains the looper and then advances it by millis. settle(11_000)
     * therefore moves the clock 33 seconds.
     */
    private fun settle(millis: Long = 100) {
        repeat(3) {
            idle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        }
    }

    private fun openNearbyTab(activity: HomeActivity): View {
        // Tab index 1 is Nearby; selecting it makes the pager create NearbyFragment and lay it
        // out.
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        settle()
        val pager = activity.supportFragmentManager.fragments.first { it is HomePagerFragment }
        return pager.childFragmentManager.fragments.first { it is NearbyFragment }.requireView()
    }

    /**
     * Every row must be laid out, which is why the Config asks for a tall screen that fits all
     * twelve.
     */
    private fun RecyclerView.rows() = (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }

    @Test
    fun nearbyTabListsStopsAroundTheFixNearestFirst() {
        // The permission is granted before the activity exists, so no request is made.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle()
        val view = openNearbyTab(activity)
        val list = view.findViewById<RecyclerView>(android.R.id.list)
        val locationManager = activity.getSystemService(LocationManager::class.java)

        // The shadow LocationManager delivers this fix to the listeners registered with it.
        shadowOf(locationManager).simulateLocation(fix(1.3000, 103.8000))
        settle()
        assertEquals(View.GONE, view.findViewById<View>(android.R.id.empty).visibility)
        val rows = list.rows()
        // Rows come nearest first; 12011 sits at (1.30012, 103.80035), the closest to the fix.
        assertEquals(listOf("12011", "12019", "12029", "12021", "10231", "10239", "11401", "11409", "13051",
            "13059", "14121", "10241"), rows.map { it.findViewById<TextView>(R.id.tv_code).text.toString() })
        val metres = FloatArray(1)
        Location.distanceBetween(1.3000, 103.8000, 1.30012, 103.80035, metres)
        // The expected text uses the same distance formula the platform provides, with two
        // decimals and an "m" suffix.
        assertEquals("%.2fm".format(metres[0]), rows[0].findViewById<TextView>(R.id.tv_distance).text.toString())
        assertEquals("Opp Maple Ct", rows[0].findViewById<TextView>(R.id.tv_name).text.toString())

        rows[2].performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(BusScheduleActivity::class.java.name, started.component!!.className)
        assertEquals("12029", started.getStringExtra("extra_stop_code"))

        // The second fix arrives only after 33 seconds of simulated time.
        settle(11_000)
        // This point is 0.05 degrees north and 0.1 east, outside every stop's box, so the list is
        // emptied rather than kept.
        shadowOf(locationManager).simulateLocation(fix(1.3500, 103.9000))
        settle()
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun withoutPermissionTheEmptyViewsButtonAsksForFineLocation() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle()
        // The screen asks as it opens; the user says no.
        val startAsk = shadowOf(activity).nextStartedActivityForResult
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION), startAsk.intent.getStringArrayExtra(NAMES))
        // A denial comes back as RESULT_OK whose results hold PERMISSION_DENIED, so the empty view
        // stays.
        shadowOf(activity).receiveResult(startAsk.intent, Activity.RESULT_OK, Intent()
            .putExtra(NAMES, arrayOf(ACCESS_FINE_LOCATION)).putExtra(RESULTS, intArrayOf(PackageManager.PERMISSION_DENIED)))
        val view = openNearbyTab(activity)
        assertEquals(View.VISIBLE, view.findViewById<View>(android.R.id.empty).visibility)

        view.findViewById<View>(R.id.btn_request_permission).performClick()
        settle()
        // The empty view's button sends the same single-permission request again.
        val ask = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.action)
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION), ask.getStringArrayExtra(NAMES))
        // the user dismisses the dialog: no results come back
        shadowOf(activity).receiveResult(ask, Activity.RESULT_CANCELED, Intent())
        settle()
        assertEquals(View.VISIBLE, view.findViewById<View>(android.R.id.empty).visibility)
    }

    @Test
    fun findNearbyStopsKeepsTheBoxAndSortsByDistance() {
        val db = DaggerAppComponent::class.java.getDeclaredMethod("createAppDatabase")
            .apply { isAccessible = true }.invoke(app.appComponent) as AppDatabase
        // At the centre point the box holds all twelve stops.
        val all = db.findNearbyStops(fix(1.3000, 103.8000))
        assertEquals(12, all.size)
        // Distances come back ascending.
        assertEquals(all.map { it.distance }.sorted(), all.map { it.distance })
        val metres = FloatArray(1)
        Location.distanceBetween(1.3000, 103.8000, 1.29978, 103.80061, metres)
        // all[1] is 12019 at (1.29978, 103.80061), and its distance matches distanceBetween within
        // 0.01 m.
        assertEquals(metres[0], all[1].distance, 0.01f)

        // The box reaches 0.0045 degrees north and south but 0.008 east and west.
        assertEquals(setOf("11401", "13059", "14121"),
            all.map { it.code }.toSet() - db.findNearbyStops(fix(1.2975, 103.8000)).map { it.code }.toSet())
        // With the centre 0.01 west, the east edge is 103.7980, and only these four stops lie west
        // of it.
        assertEquals(setOf("13051", "13059", "14121", "10241"),
            db.findNearbyStops(fix(1.3000, 103.7900)).map { it.code }.toSet())
        // Far from every stop the result is an empty list, not null.
        assertEquals(emptyList<Any>(), db.findNearbyStops(fix(1.3500, 103.9000)))
    }
}
