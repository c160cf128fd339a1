/*
 * Drives the home screen's favourites tab under Robolectric and checks AppDatabase's favourite
 * numbering directly. Tests get an AppDatabase from the Dagger component by reflection, seed it
 * with add and read it back through stored as "code:favoriteId:alias" strings. They read the
 * on-screen list through rows and codes. ColorPrefs caches preferences in a static field, so
 * forgetCachedPrefs runs before and after every test to keep one test's chosen colour out of the
 * next. Every UI action is followed by settle so posted layout work has run before anything is
 * asserted.
 */
package com.selnofen

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import android.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.selnofen.activity.BusScheduleActivity
import com.selnofen.activity.HomeActivity
import com.selnofen.database.AppDatabase
import com.selnofen.fragment.FavoriteListFragment
import com.selnofen.fragment.HomePagerFragment
import com.selnofen.view.FloatingRadioGroup
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The "My Favorite" tab, its edit mode, and the favourite rules in AppDatabase. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FavoritesTest {
    private val app get() = RuntimeEnvironment.getApplication() as BusatsgApp

    /**
     * Runs both before and after each test, so the static cache is empty when a test starts and is
     * left empty for whatever runs next.
     */
    @Before
    @After
    fun forgetCachedPrefs() {
        // ColorPrefs keeps the first application's preferences in a static field.
        ColorPrefs::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(null, null)
        // A phone is in touch mode, so the search field takes no focus when the screen opens.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
    }

    /**
     * Calls the generated component's non-public createAppDatabase by reflection, because the
     * tests need the database object itself rather than a screen that wraps it.
     */
    private fun appDb() = DaggerAppComponent::class.java.getDeclaredMethod("createAppDatabase")
        .apply { isAccessible = true }.invoke(app.appComponent) as AppDatabase

    /**
     * Reads the stop's current record by code from the first blocking emission, sets the alias on
     * it and hands it to addFavorite. A null alias and an empty one are stored as given, as stored
     * later shows with "10231:3:null" against "12011:1:".
     */
    private fun AppDatabase.add(code: String, alias: String?) =
        addFavorite(observeFavoriteStop(code).toBlocking().first().apply { setAlias(alias) })

    /**
     * A null alias prints as "null" and an empty one prints nothing. The list keeps the order
     * observeFavoriteStops emits, which these tests treat as favourite-number order.
     */
    private fun AppDatabase.stored() =
        observeFavoriteStops().toBlocking().first().map { "${it.code}:${it.favoriteId}:${it.alias}" }

    private fun favoriteView(activity: HomeActivity): View {
        val pager = activity.supportFragmentManager.fragments.first { it is HomePagerFragment }
        return pager.childFragmentManager.fragments.first { it is FavoriteListFragment }.requireView()
    }

    /**
     * The !! fails at once when the position has no bound holder, for example a row not laid out
     * yet, so callers settle first.
     */
    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView

    /**
     * Joins each position's code, name and street texts with " | ", giving for example "12011 |
     * Home | Opp Maple Ct, Maple Ave".
     */
    private fun RecyclerView.rows() = (0 until adapter!!.itemCount).map { i ->
        listOf(R.id.tv_code, R.id.tv_name, R.id.tv_street).joinToString(" | ") { row(i).findViewById<TextView>(it).text }
    }

    /**
     * Everything before the first space is the stop code, because each row string starts with
     * "code | ".
     */
    private fun RecyclerView.codes() = rows().map { it.substringBefore(" ") }

    /** idle() plus a few frames, so the pager and the lists lay out their rows. */
    private fun settle() {
        // Runs the tasks already queued on the main looper.
        idle()
        // Advances the clock 100 ms so delayed posts from the pager and the lists fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Drains whatever those delayed tasks posted in turn.
        idle()
    }

    /**
     * Works only when the background is a plain ColorDrawable; any other drawable throws
     * ClassCastException.
     */
    private fun colorOf(view: View) = (view.background as ColorDrawable).color

    @Test
    fun favoriteTabListsOpensAndEdits() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val activity = home.get()
        settle()
        val view = favoriteView(activity)
        val list = view.findViewById<RecyclerView>(android.R.id.list)
        val empty = view.findViewById<View>(android.R.id.empty)
        // With no favourites stored, the empty view is what the tab shows.
        assertEquals(View.VISIBLE, empty.visibility)

        // The user adds favourites on the schedule screen and comes back.
        home.pause().stop()
        // The rows are written while the activity is stopped, so the list has to pick them up when
        // it resumes.
        val db = appDb()
        db.add("12011", "Home")
        db.add("12021", null)
        db.add("10231", "")
        home.restart().start().resume()
        settle()
        // An alias takes the name's place, and the stop name then moves in front of the street
        // with ", ". A null or empty alias leaves the name and street as they are, as 12021 and
        // 10231 show.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(list.visibility, empty.visibility))
        assertEquals(listOf("12011 | Home | Opp Maple Ct, Maple Ave", "12021 | Hill Park Stn | Hill Park Rd",
            "10231 | Aft Linden Rd | Cedar St"), list.rows())

        // A tap outside edit mode opens the schedule, passing the stop code under
        // "extra_stop_code".
        list.row(1).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(BusScheduleActivity::class.java.name, "12021"),
            listOf(started.component!!.className, started.getStringExtra("extra_stop_code")))

        activity.editButton!!.performClick()
        settle()
        assertEquals(R.drawable.ic_done_white_24dp, shadowOf(activity.editButton!!.drawable).createdFromResId)
        val container = view.findViewById<LinearLayout>(R.id.container)
        // In edit mode the colour picker is the container's first child. Its fourth button (index
        // 3) gives the indigo pair checked below and is saved as item_color_index 3.
        container.getChildAt(0).findViewById<FloatingRadioGroup>(R.id.rg_colors).getChildAt(3).performClick()
        settle()
        val item = activity.getColor(R.color.indigo)
        val dark = activity.getColor(R.color.dark_indigo)
        // The toolbar, the tabs and the drawer header take the dark shade, while the edit button's
        // tint and the code badges take the lighter item shade.
        fun assertThemed(home: HomeActivity) = assertEquals(listOf(dark, dark, dark, item), listOf(
            colorOf(home.findViewById<Toolbar>(R.id.toolbar)), colorOf(home.findViewById<TabLayout>(R.id.tabs)),
            colorOf(home.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)),
            home.editButton!!.backgroundTintList!!.defaultColor))
        assertThemed(activity)
        assertEquals(item, list.row(0).findViewById<AppCompatTextView>(R.id.tv_code).supportBackgroundTintList!!.defaultColor)
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt("item_color_index", -1))

        // Drags a row one step at a time, as ItemTouchHelper does.
        val helper = list.getItemDecorationAt(0) as ItemTouchHelper
        // ItemTouchHelper registers itself as an item decoration, so index 0 is taken to be it.
        // Its callback sits in the private mCallback field, which is read by reflection.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback")
            .apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Each step calls onMove from the dragged holder onto the holder at the next position, as
        // a finger passing over rows would. clearView then ends the gesture, as a release does.
        fun drag(from: Int, vararg steps: Int) {
            val dragged = list.findViewHolderForAdapterPosition(from)!!
            steps.forEach { callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(it)!!) }
            callback.clearView(list, dragged)
            settle()
        }
        // Moving 0 onto 1 and then onto 2 turns [12011, 12021, 10231] into [12021, 10231, 12011].
        drag(0, 1, 2)
        assertEquals(listOf("12021", "10231", "12011"), list.codes())

        // Deleting row 1 (10231) leaves [12021, 12011], and dragging 0 onto 1 afterwards swaps
        // them back.
        list.row(1).findViewById<View>(R.id.btn_delete).performClick()
        settle()
        assertEquals(listOf("12021", "12011"), list.codes())
        drag(0, 1)
        assertEquals(listOf("12011", "12021"), list.codes())

        // In edit mode a tap opens the alias editor instead of the schedule. Row 0 gets an empty
        // alias and row 1 gets "Office".
        for ((row, alias) in listOf(0 to "", 1 to "Office")) {
            list.row(row).performClick()
            val editor = ShadowDialog.getLatestDialog()
            editor.findViewById<EditText>(R.id.alias).setText(alias)
            editor.findViewById<View>(R.id.save).performClick()
            settle()
        }
        assertEquals(listOf("12011 | Opp Maple Ct | Maple Ave", "12021 | Office | Hill Park Stn, Hill Park Rd"), list.rows())
        // After the delete and both drags the numbers run 1 and 2 with no gap, and the cleared
        // alias is stored as an empty string, not null.
        assertEquals(listOf("12011:1:", "12021:2:Office"), db.stored())

        // A second tap leaves edit mode: the pencil icon returns and the colour picker goes away,
        // so the list is the container's first child again.
        activity.editButton!!.performClick()
        settle()
        assertEquals(R.drawable.ic_mode_edit_white_24dp, shadowOf(activity.editButton!!.drawable).createdFromResId)
        assertEquals(list, container.getChildAt(0))

        // A brand-new HomeActivity reads the saved colour index and starts already themed.
        val next = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle()
        assertThemed(next)
        // a rotation: the restored pager takes the theme colour
        home.recreate()
        settle()
        assertThemed(home.get())
        home.get().editButton!!.performClick()
        settle()
        assertEquals(R.id.rg_colors, favoriteView(home.get()).findViewById<LinearLayout>(R.id.container).getChildAt(0).findViewById<View>(R.id.rg_colors)?.id)
        // The other activity's list shows the reordered favourites as well.
        assertEquals(listOf("12011", "12021"), favoriteView(next).findViewById<RecyclerView>(android.R.id.list).codes())
    }

    @Test
    fun reorderShiftsTheRowsBetweenInBothDirections() {
        // Four favourites numbered 1 to 4 in insertion order.
        val db = appDb()
        listOf("12011", "12019", "12021", "12029").forEach { db.add(it, null) }
        val ids = db.observeFavoriteStops().toBlocking().first().map { it.rowId }
        // Positions are 0-based and numbers 1-based. Moving 12011 from 0 to 2 gives it number 3,
        // while 12019 and 12021 each drop one (2 to 1, 3 to 2) and 12029 keeps 4.
        db.reorderFavorite(ids[0], 0, 2)
        assertEquals(listOf("12019:1:null", "12021:2:null", "12011:3:null", "12029:4:null"), db.stored())
        // Moving 12029 from 3 to 0 gives it 1, and the three before it each rise one.
        db.reorderFavorite(ids[3], 3, 0)
        assertEquals(listOf("12029:1:null", "12019:2:null", "12021:3:null", "12011:4:null"), db.stored())
    }

    @Test
    fun removalClosesGapNextNumberFollowsMaxAliasUpdateKeepsTheRest() {
        val db = appDb()
        db.add("12011", "Home")
        db.add("12019", null)
        db.add("12021", "Gym")
        // Removing number 2 pulls 12021 down from 3 to 2, so no gap is left.
        db.removeFavorite("12019")
        assertEquals(listOf("12011:1:Home", "12021:2:Gym"), db.stored())
        // A new favourite takes the highest number plus one, here 3.
        db.add("10231", null)
        // Removing a code that is not a favourite changes nothing.
        db.removeFavorite("99999")
        assertEquals(listOf("12011:1:Home", "12021:2:Gym", "10231:3:null"), db.stored())
        // Only the named code's alias changes; an empty alias is stored as empty.
        db.updateFavoriteAlias("12021", "Work")
        db.updateFavoriteAlias("12011", "")
        assertEquals(listOf("12011:1:", "12021:2:Work", "10231:3:null"), db.stored())
    }
}
