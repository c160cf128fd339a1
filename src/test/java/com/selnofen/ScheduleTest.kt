/*
 * Opens BusScheduleActivity the way the home lists launch it, and checks its header, favourite
 * mark, service grid and arrival cards. It also tests ArrivalData's parsing and the error text
 * from ArrivalRepository on its own. The first test points the API at a local ArrivalServer
 * through the system properties "arrival.timetable" and "busapi.url". db comes from the app
 * component through a HistoryActivity that is only injected and never started, and it reads
 * history and favourites.
 */
package com.selnofen

import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import busarrival.ArrivalServer
import com.google.gson.Gson
import com.selnofen.activity.BusScheduleActivity
import com.selnofen.activity.HistoryActivity
import com.selnofen.activity.HomeActivity
import com.selnofen.dropbox.BusApi
import com.selnofen.model.ArrivalData
import com.selnofen.model.BusArrival
import com.selnofen.service.ArrivalRepository
import com.selnofen.view.ArrivalBox
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException
import rx.Observable
import java.io.File
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** The schedule screen, its arrival times and their errors. */
@RunWith(RobolectricTestRunner::class)
class ScheduleTest {
    private val app = RuntimeEnvironment.getApplication() as BusatsgApp
    private val db = HistoryActivity().also { app.appComponent.injectHistory(it) }.repository

    /** The schedule screen as the lists start it. */
    private fun openSchedule(code: String): BusScheduleActivity {
        // Launcher.launch records an intent on a real home activity. The schedule activity is
        // built from that intent, so its extras match a real launch.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        BusScheduleActivity.Launcher.launch(home, code)
        return Robolectric.buildActivity(BusScheduleActivity::class.java, shadowOf(home).nextStartedActivity).setup().get().also { idle() }
    }

    private fun color(id: Int) = app.resources.getColor(id)
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun header(a: BusScheduleActivity) = listOf(R.id.tv_name, R.id.tv_street).map { text(a.window.decorView, it) }
    /**
     * The favourite mark's state shows as its background tint colour.
     */
    private fun mark(a: BusScheduleActivity) = ViewCompat.getBackgroundTintList(a.findViewById(R.id.iv_favorite))!!.defaultColor

    @Test
    fun scheduleWithArrivalsFromServer() {
        // the stand-in's timetable without service 61: its request fails
        val table = File.createTempFile("timetable", ".txt").apply { writeText("12e sbs 15 SDA\n21 sbs 11 SEA WAB\n"); deleteOnExit() }
        System.setProperty("arrival.timetable", table.path)
        // Port 0 lets the system pick a free port.
        val server = ArrivalServer.start(0)
        System.setProperty("busapi.url", server.baseUrl())
        try {
            val schedule = openSchedule("12021")
            assertEquals(listOf("Hill Park Stn", "Hill Park Rd"), header(schedule))
            // The stop is not yet a favourite, so the mark shows the disabled grey.
            assertEquals(color(R.color.dim_foreground_disabled_holo_dark), mark(schedule))
            // Opening the schedule records the stop in history.
            assertEquals(listOf("12021"), db.observeHistory(-1).toBlocking().first().map { it.code })

            val grid = schedule.findViewById<RecyclerView>(R.id.service_grid)
            fun card(i: Int) = grid.findViewHolderForAdapterPosition(i)!!.itemView
            // Service order, operator text and number colour are checked per card.
            assertEquals(listOf("12e", "21", "61"), (0..2).map { text(card(it), R.id.svc_no) })
            assertEquals(listOf("SBS", "SBS", "SMRT"), (0..2).map { text(card(it), R.id.company) })
            assertEquals(listOf(R.color.dark_orange, R.color.red, R.color.deep_grey).map { color(it) },
                (0..2).map { card(it).findViewById<TextView>(R.id.svc_no).currentTextColor })

            card(0).performClick()
            // One measure and layout pass is forced by hand without running the looper, so the
            // card is seen loading before the response is handled.
            grid.requestLayout() // the frame after the tap, before the answer can arrive
            grid.measure(makeMeasureSpec(grid.width, EXACTLY), makeMeasureSpec(grid.height, EXACTLY))
            grid.layout(grid.left, grid.top, grid.right, grid.bottom)
            assertEquals(View.VISIBLE, card(0).findViewById<View>(R.id.loading_view).visibility)
            card(1).performClick()
            card(2).performClick()
            // Idles until all three cards' switchers show the view tagged "SECOND", for up to 500
            // iterations.
            repeat(500) { if ((0..2).all { card(it).findViewById<ViewSwitcher>(R.id.switcher).currentView.tag == "SECOND" }) return@repeat; idle(1) }
            assertEquals(View.GONE, card(0).findViewById<View>(R.id.loading_view).visibility)

            // each box: minutes, load and the wheelchair mark
            val boxes = listOf(R.id.next_arrival, R.id.subsequent_arrival)
            fun box(i: Int, id: Int) = card(i).findViewById<ArrivalBox>(id)
            fun mins(i: Int, id: Int) = (box(i, id).getChildAt(0) as TextView).text.toString().toInt()
            // In each box, child 1 is the load and child 2 is the wheelchair mark. 12e shows SDA
            // with no mark; 21 shows SEA with the mark.
            assertEquals(listOf("SDA false", "SDA false", "SEA true", "SEA true"), listOf(0, 1).flatMap { i ->
                boxes.map { box(i, it).run { "${(getChildAt(1) as TextView).text} ${getChildAt(2).visibility == View.VISIBLE}" } } })
            // The next bus is less than one headway away, and the gap to the one after is the
            // headway or one less because minutes are whole numbers; for 12e that gap is 14 or 15.
            for ((i, headway) in listOf(0 to 15, 1 to 11)) {
                assertTrue(mins(i, boxes[0]) in 0 until headway)
                assertTrue(mins(i, boxes[1]) - mins(i, boxes[0]) in headway - 1..headway)
            }
            // A failed service shows its HTTP code in the message and hides its arrival boxes.
            assertEquals("Error: 404. Please try again", text(card(2), R.id.error_msg))
            assertEquals(View.GONE, card(2).findViewById<View>(R.id.next_arrival).visibility)
        } finally {
            server.stop()
            System.clearProperty("arrival.timetable")
        }
    }

    @Test
    fun favouriteMarkMenuAndUp() {
        val schedule = openSchedule("12011")
        // The third service card at 12011 uses deep_purple for its number.
        assertEquals(color(R.color.deep_purple), schedule.findViewById<RecyclerView>(R.id.service_grid).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.svc_no).currentTextColor)

        // On a stop that is not a favourite, the mark opens the alias editor. Saving "Home" puts
        // the alias first and joins the name and street with ", ".
        schedule.findViewById<View>(R.id.iv_favorite).performClick()
        val editor = ShadowDialog.getLatestDialog()
        editor.findViewById<EditText>(R.id.alias).setText("Home")
        editor.findViewById<View>(R.id.save).performClick()
        idle()
        assertEquals(listOf("Home", "Opp Maple Ct, Maple Ave"), header(schedule))
        assertEquals(color(R.color.amber), mark(schedule))
        assertEquals(listOf("12011" to "Home"), db.observeFavoriteStops().toBlocking().first().map { it.code to it.alias })

        // On a favourite, the mark asks for confirmation, and the positive button removes it.
        schedule.findViewById<View>(R.id.iv_favorite).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Opp Maple Ct", "Maple Ave"), header(schedule))
        assertEquals(color(R.color.dim_foreground_disabled_holo_dark), mark(schedule))
        assertEquals(0, db.observeFavoriteStops().toBlocking().first().size)

        // The download item logs a showInterstitial call and leaves the screen open.
        shadowOf(schedule).clickMenuItem(R.id.menu_download)
        assertTrue(ShadowLog.getLogsForTag("AppBrain").any { it.msg.startsWith("showInterstitial") })
        assertFalse(schedule.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // a frame: the action bar menu is prepared
        val toolbar = schedule.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(schedule.isFinishing)
    }

    @Test
    fun favouriteMarkOfAnUnknownStopDoesNothing() {
        val schedule = openSchedule("99999")
        schedule.findViewById<View>(R.id.iv_favorite).performClick()
        // For a stop code the database does not know, tapping the mark opens no dialog.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun arrivalMinutesAndPlaceholders() {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        // A timestamp the given number of seconds from now, in the same pattern as format.
        fun at(seconds: Int) = format.format(Date(System.currentTimeMillis() + seconds * 1000L))
        fun fields(json: String) = ArrivalData(Gson().fromJson(json, BusArrival::class.java), 0)
            .run { listOf(isAvailable, nextMins, nextLoad, nextFeature, subsequentMins, subsequentLoad, subsequentFeature) }

        // a bus without a feature keeps its load
        assertEquals(listOf(true, "2", "SEA", "wab", "0", "SDA", ""), fields("""{"Services":[{"NextBus":{"EstimatedArrival":"${at(150)}",
            "Load":"SEA","Feature":"WAB"},"NextBus2":{"EstimatedArrival":"${at(-90)}","Load":"SDA"}}]}"""))
        // An unparseable time gives "X" while the load is kept. A missing NextBus2 gives "X" with
        // empty load and feature, and the data still counts as available.
        assertEquals(listOf(true, "X", "LSD", "", "X", "", ""), fields("""{"Services":[{"NextBus":{"EstimatedArrival":"soon","Load":"LSD","Feature":""}}]}"""))
        // With no services, both times are "X" and every other field is empty.
        assertEquals(listOf(true, "X", "", "", "X", "", ""), fields("""{"BusStopCode":"12021","Services":[]}"""))
    }

    @Test
    fun arrivalErrorMessages() {
        // other HTTP codes: "Error: 404. Please try again" in scheduleWithArrivalsFromServer
        fun fetch(api: BusApi) = ArrivalRepository(api, app).getArrivals("12021", "10").toBlocking().first()
        // Retrofit takes a real 204 as a success without a body, so only a thrown HttpException carries it
        val http204 = object : BusApi() {
            override fun arrivals(stopCode: String, serviceNo: String) =
                Observable.error<BusArrival>(HttpException(Response.success<Any>(204, null as Any?)))
        }
        assertEquals(false to "No content. Please try again", fetch(http204).run { isAvailable to errorMessage })
        // ServerSocket(0) takes a free port and closes it at once, so the URL points at a port
        // with no listener; that connection failure gives the generic message.
        System.setProperty("busapi.url", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort } + "/")
        assertEquals(false to "Unknown error. Please try again", fetch(BusApi()).run { isAvailable to errorMessage })
    }
}
