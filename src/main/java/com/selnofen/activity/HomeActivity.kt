/*
 * Hosts the home screen: a navigation drawer, a toolbar, a pager fragment in the content
 * container, and a search view that swaps in a search fragment when it gains focus. onCreate runs
 * in a fixed order: injection, drawer setup, pager lookup or creation, search view, edit button,
 * then view-model observers that recolor the button, toolbar, drawer header and pager tabs. The
 * toolbar's home action pops the back stack, hides the keyboard and rebuilds the drawer toggle.
 * Menu and drawer items log an analytics event with a "page" extra before sharing, opening
 * settings, showing an interstitial or opening a review.
 */
package com.selnofen.activity

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import com.appbrain.AppBrain
import com.selnofen.BusatsgApp
import com.selnofen.ColorPrefs
import com.selnofen.R
import com.selnofen.dropbox.DropboxBackup
import com.selnofen.fragment.HomePagerFragment
import com.selnofen.fragment.SearchFragment
import com.selnofen.ui.ColorPalette
import com.selnofen.ui.SearchViewHelper
import com.google.android.gms.appinvite.AppInviteInvitation
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.ActivityHomeBinding
import viewmodel.HomeViewModel
import viewmodel.HomeViewModelImpl
import analytics.ScreenName
import base.BaseActivity
import dagger.Lazy
import util.AnalyticsHelper

class HomeActivity : BaseActivity(),
    NavigationView.OnNavigationItemSelectedListener {
    /**
     * Delegated through viewModels, so the factory runs only on first access, and a retained
     * instance is reused across configuration changes without building a new HomeViewModelImpl.
     */
    private val viewModel: HomeViewModel by viewModels {
        HomeViewModelImpl((application as BusatsgApp).appComponent)
    }
    /**
     * Filled by createContentView; requireBinding's !! throws a NullPointerException if it is
     * called before then.
     */
    private var binding: ActivityHomeBinding? = null
    private fun requireBinding() = binding!!
    /**
     * Replaced by each setupDrawerToggle call, so it holds only the latest toggle.
     */
    private lateinit var drawerToggle: ActionBarDrawerToggle
    private lateinit var pagerFragment: HomePagerFragment
    /**
     * As a dagger Lazy, the DropboxBackup is created only when get() is first called.
     */
    lateinit var backupManager: Lazy<DropboxBackup>
    /**
     * Null until onCreate assigns it: fragments restored during super.onCreate attach before that.
     */
    var editButton: FloatingActionButton? = null
    /**
     * Inflates the binding and hands its root to the base class as the content view.
     */
    override fun createContentView(): View {
        binding = ActivityHomeBinding.inflate(layoutInflater)
        return requireBinding().root
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = (application as BusatsgApp)
        app.appComponent.injectHome(this)
        setupNavigation()
        // Must be assigned before the themeColor observer below, because applyThemeColor reads
        // this lateinit field. After recreation it is the pager the fragment manager restored.
        pagerFragment = supportFragmentManager.findFragmentByTag("pager") as? HomePagerFragment ?: HomePagerFragment()

        // The pager is added only on a fresh start. After recreation the fragment manager has
        // already reattached the restored one, and adding it again would put a second pager under
        // the same tag.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.content, pagerFragment, "pager").commit()
        }

        setupSearchView()
        editButton = requireBinding().homeViewpager.btnEdit
        // One-entry tint list holding the saved item color, used until themeColor emits and the
        // observer below replaces it.
        editButton!!.backgroundTintList = ColorStateList(
            arrayOf(intArrayOf(0)),
            intArrayOf(ColorPrefs.getItemColor(this))
        )
        editButton!!.setOnClickListener { viewModel.onEditClick() }
        // Swaps the icon between done and edit as the view model toggles edit mode after
        // onEditClick.
        viewModel.isEdit.observe(this) { isEdit ->
            editButton!!.setImageResource(
                if (isEdit) R.drawable.ic_done_white_24dp else R.drawable.ic_mode_edit_white_24dp
            )
        }
        // themeColor is mapped by ColorPalette to color resource ids, which resources.getColor
        // turns into color ints: the item shade tints the button, and the dark shade goes to the
        // toolbar, drawer header and pager tabs.
        viewModel.themeColor.observe(this) { themeColor ->
            editButton!!.backgroundTintList =
                ColorStateList(arrayOf(intArrayOf(0)), intArrayOf(resources.getColor(ColorPalette.getColor(ColorPalette.ColorRole.ITEM, themeColor))))
            applyThemeColor(resources.getColor(ColorPalette.getDarkColor(themeColor)))
        }
        AnalyticsHelper.trackLaunch(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any toolbar action first takes focus away from the search view.
        requireBinding().homeViewpager.searchView.clearFocus()
        when (item.itemId) {
            // The home arrow ends a search. It pops the top back-stack entry, which is the search
            // fragment when setupSearchView added one, then hides the keyboard and restores the
            // drawer indicator.
            android.R.id.home -> {
                Log.d("HomeActivity","onOptionsItemSelected: home")
                supportFragmentManager.popBackStack()
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as
                        InputMethodManager
                imm.hideSoftInputFromWindow(requireBinding().homeViewpager.searchView.windowToken, 0)
                setupDrawerToggle()
            }
            R.id.menu_share -> {
                Log.d("HomeActivity","onOptionsItemSelected: download")
                val bundle = Bundle().apply {
                    putString("page", "menu")
                }
                analytics().logEvent("share", bundle)
                shareApp()
            }
            else -> Log.w("HomeActivity","onOptionsItemSelected: unknown item")
        }

        // Every item, handled or not, is still passed to the base implementation, and that result
        // is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // The "home" page value marks drawer events, while the toolbar share uses "menu".
        val bundle = Bundle().apply {
            putString("page", "home")
        }
        when (itemId) {
            R.id.nav_download -> {
                analytics().logEvent("browse_apps", bundle)
                AppBrain.getAds().showInterstitial(this)
            }
            R.id.nav_settings -> {
                analytics().logEvent("settings", bundle)
                startActivity(Intent(this, SettingsActivity::class.java))
            }
            R.id.nav_share -> {
                analytics().logEvent("share", bundle)
                shareApp()
            }
            R.id.nav_review -> {
                analytics().logEvent("review", bundle)
                AnalyticsHelper.openReview(this)
            }
            else -> Log.w("HomeActivity","onNavigationItemSelected: unknown id")
        }
        // Returning false leaves the tapped item unhighlighted in the navigation view.
        return false
    }

    override fun onResume() {
        super.onResume()
        // The screen returns without the search view holding focus, so the focus listener does not
        // act on resume.
        requireBinding().homeViewpager.searchView.clearFocus()
    }

    /**
     * Rebuilds the toggle, hides the cursor, drops focus, and then empties the query; setQuery is
     * given false, so clearing it submits nothing.
     */
    fun resetSearch() {
        setupDrawerToggle()
        SearchViewHelper.setCursorVisible(requireBinding().homeViewpager.searchView, false)
        requireBinding().homeViewpager.searchView.clearFocus()
        requireBinding().homeViewpager.searchView.setQuery("", false)
    }

    /**
     * Only sets the edit button to VISIBLE, undoing the hide done when search gains focus.
     */
    fun showSearchBar() {
        requireBinding().homeViewpager.btnEdit.visibility = View.VISIBLE
    }

    /**
     * Only sets the edit button to GONE.
     */
    fun hideSearchBar() {
        requireBinding().homeViewpager.btnEdit.visibility = View.GONE
    }

    private fun shareApp() {
        val shareIntent = AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
            .setMessage(getString(R.string.invitation_message))
            .build()
        // Launched for a result with request code 0.
        startActivityForResult(shareIntent, 0)
    }

    /**
     * Needs pagerFragment assigned, because the tab color is set through it.
     */
    fun applyThemeColor(color: Int) {
        toolbar().setBackgroundColor(color)
        requireBinding().navView.getHeaderView(0).setBackgroundColor(color)
        pagerFragment.setTabBackgroundColor(color)
    }

    private fun setupNavigation() {
        // Starts the header in the saved dark color before the view model's themeColor arrives.
        requireBinding().navView.getHeaderView(0).setBackgroundColor(ColorPrefs.getDarkColor(this))
        requireBinding().navView.setNavigationItemSelectedListener(this)
        setupDrawerToggle()
    }

    private fun setupDrawerToggle() {
        // A new toggle is built on each call. Both overrides invalidate the options menu once the
        // drawer has fully opened or closed, so the menu is rebuilt for the new state.
        drawerToggle = object : ActionBarDrawerToggle(
            this, requireBinding().drawerLayout, toolbar(),
            R.string.drawer_open,
            R.string.drawer_close
        ) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                invalidateOptionsMenu()
            }

            override fun onDrawerClosed(view: View) {
                super.onDrawerClosed(view)
                invalidateOptionsMenu()
            }
        }
        // Replaces any previous toggle, since this runs again after each search reset
        requireBinding().drawerLayout.setDrawerListener(drawerToggle)
        // Matches the indicator to the drawer's current open or closed state.
        drawerToggle.syncState()
    }

    private fun setupSearchView() {
        val searchView = requireBinding().homeViewpager.searchView
        // Keeps the query field expanded instead of collapsed behind an icon.
        searchView.setIconifiedByDefault(false)
        searchView.clearFocus()
        // Only gaining focus does anything here; losing focus is ignored.
        searchView.setOnQueryTextFocusChangeListener { view, queryTextFocused ->

            if (queryTextFocused) {
                analytics().logEvent(
                    FirebaseAnalytics.Event.SCREEN_VIEW,
                    Bundle().apply {
                        putString(FirebaseAnalytics.Param.SCREEN_NAME, ScreenName.SEARCH.toString())
                        putString(FirebaseAnalytics.Param.SCREEN_CLASS, "HomeActivity")
                    }
                )
                view.findViewById<AutoCompleteTextView>(R.id.search_src_text)
                    .setCursorVisible(true)
                // The edit button stays hidden while searching until showSearchBar shows it again.
                requireBinding().homeViewpager.btnEdit.visibility = View.GONE
                // The tag check stops a second search fragment from stacking up when focus returns
                // while one is showing. replace with addToBackStack lets popBackStack bring the
                // pager back.
                if (supportFragmentManager.findFragmentByTag("search_fragment") == null) {
                    supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.content,
                            SearchFragment.newInstance(),
                            "search_fragment"
                        )
                        .addToBackStack(null).commit()
                }
            }
        }
    }

    companion object
}
