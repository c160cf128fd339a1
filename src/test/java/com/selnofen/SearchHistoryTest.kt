/*
 * Robolectric tests for stop history and search. Each test first records visits straight into the
 * database, then checks what the home screen's search box, the history screen and observeHistory
 * show. The launched activities read the same rows, so every UI change is followed by idle()
 * before asserting, because results load off the main thread. The expected lists follow the
 * recorded visits: newest first, a revisited code moved to the front, never listed twice.
 */
package com.selnofen

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.selnofen.activity.BusScheduleActivity
import com.selnofen.activity.HistoryActivity
import com.selnofen.activity.HomeActivity
import com.selnofen.database.AppDatabase
import com.selnofen.fragment.HomePagerFragment
import com.selnofen.fragment.SearchFragment
import com.selnofen.model.StopInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Search from the home screen and the history screen. */
@RunWith(RobolectricTestRunner::class)
class SearchHistoryTest {
    private val app = RuntimeEnvironment.getApplication() as BusatsgApp
    /**
     * A HistoryActivity that is never launched is created only to be injected, so its repository
     * field yields the database the app component hands out.
     */
    private val db: AppDatabase = HistoryActivity().also { app.appComponent.injectHistory(it) }.repository

    /**
     * The short pause between visits keeps their order distinct, and the newest-first assertions
     * depend on that order.
     */
    private fun visit(vararg codes: String) = codes.forEach { db.addHistory(it); Thread.sleep(3) }

    private fun codes(list: ListView) = (0 until list.adapter.count).map { (list.adapter.getItem(it) as StopInfo).code }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so this works
     * only while every row is on screen.
     */
    private fun codes(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_code).text.toString()
    }

    /**
     * The toolbar's first ImageButton child is taken as its up button.
     */
    private fun clickUp(toolbar: Toolbar) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // a frame: the action bar menu is prepared
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
    }

    @Test
    fun searchFromHome() {
        visit("12011", "10231", "13051", "11401")
        // a touch screen: a cleared focus is not handed back to the search box
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        idle()
        val search = home.findViewById<SearchView>(R.id.search_view)
        val box = search.findViewById<EditText>(R.id.search_src_text)
        box.requestFocus()
        idle()
        val fragment = home.supportFragmentManager.findFragmentById(R.id.content)
        assertTrue(fragment is SearchFragment)
        val toolbar = home.findViewById<Toolbar>(R.id.toolbar)
        assertTrue(home.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        assertTrue(toolbar.navigationIcon !is DrawerArrowDrawable)
        val list = fragment!!.requireView().findViewById<ListView>(R.id.list_history)
        val empty = fragment.requireView().findViewById<View>(android.R.id.empty)
        val more = fragment.requireView().findViewById<View>(R.id.btn_more_history)
        // Four visits but three rows, newest first: 12011, the oldest, is left out.
        assertEquals(listOf("11401", "13051", "10231"), codes(list))

        box.setText("12")
        idle()
        // 11401 and 10241 don't contain 12, so the query matches more than the code. The count
        // check below catches duplicates that toSet would hide.
        assertEquals(setOf("12011", "12019", "12021", "12029", "11401", "10241"), codes(list).toSet())
        assertEquals(6, list.adapter.count)

        box.setText("zzz")
        idle()
        assertEquals(0, list.adapter.count)
        // With no match, the empty view shows and the more-history button is hidden. Clearing the
        // text brings the history and the button back.
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(View.GONE, more.visibility)
        box.setText("")
        idle()
        assertEquals(listOf("11401", "13051", "10231"), codes(list))
        assertEquals(View.VISIBLE, more.visibility)

        box.setText("maple")
        idle()
        assertEquals(setOf("12011", "12019"), codes(list).toSet())
        list.performItemClick(list.getChildAt(0), 0, 0)
        val schedule = shadowOf(home).nextStartedActivity
        assertEquals(BusScheduleActivity::class.java.name, schedule.component!!.className)
        // The test doesn't fix the row order of the result, so the expected code is read from the
        // first row.
        assertEquals(codes(list)[0], schedule.getStringExtra("extra_stop_code"))

        more.performClick()
        assertEquals(HistoryActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // Leaving search by up restores the pager and the drawer icon and clears the query. Back
        // does the same below.
        clickUp(toolbar)
        idle()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.content) is HomePagerFragment)
        assertTrue(toolbar.navigationIcon is DrawerArrowDrawable)
        assertEquals("", search.query.toString())

        box.requestFocus()
        idle()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.content) is SearchFragment)
        box.setText("12")
        idle()
        home.onBackPressed()
        idle()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.content) is HomePagerFragment)
        assertEquals("", search.query.toString())

        box.requestFocus()
        idle()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.content) is SearchFragment)

        // a rotation during search, then back to the pager
        controller.recreate()
        idle()
        // After recreate the controller holds a new activity, so home and its views are stale from
        // here on.
        controller.get().onBackPressed()
        idle()
        assertTrue(controller.get().supportFragmentManager.findFragmentById(R.id.content) is HomePagerFragment)
    }

    @Test
    fun historyScreen() {
        // 12011 is visited twice. It shows once, at the front.
        visit("12011", "10231", "13051", "12011")
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        idle()
        val list = history.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("12011", "13051", "10231"), codes(list))

        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val intent = shadowOf(history).nextStartedActivity
        assertEquals("10231", intent.getStringExtra("extra_stop_code"))
        // Starting the schedule screen records a visit, and the history list that is already open
        // moves 10231 to the front without being reopened.
        Robolectric.buildActivity(BusScheduleActivity::class.java, intent).setup()
        idle()
        assertEquals(listOf("10231", "12011", "13051"), codes(list))

        clickUp(history.findViewById(R.id.toolbar))
        // Up on the history screen finishes it.
        assertTrue(history.isFinishing)
    }

    @Test
    fun historyLimitAndRevisit() {
        visit("12011", "10231", "13051", "11401", "12011")
        // Takes the first emission of the Rx observable, blocking until it arrives.
        fun history(limit: Int) = db.observeHistory(limit).toBlocking().first().map { it.code }
        // The visits give 12011, 11401, 13051, 10231 newest first. A limit of 3 keeps the first
        // three, -1 keeps all and 0 keeps none.
        assertEquals(listOf("12011", "11401", "13051"), history(3))
        assertEquals(listOf("12011", "11401", "13051", "10231"), history(-1))
        assertEquals(emptyList<String>(), history(0))
    }
}
