/*
 * Shows the arrival screen for one bus stop, identified by a stop code passed in the launching
 * intent. onCreate injects dependencies, reads the code, sets up the toolbar, the favorite toggle
 * and a two-column service grid, and records the code through addHistory. Each onResume subscribes
 * to the stop's database record, and onPause cancels that subscription. Every emission stores the
 * record in stop and refreshes the header, but fills the grid only while the adapter is still
 * empty. A NullPointerException from the query is treated as an unknown code and shows a dialog
 * that closes the screen.
 */
package com.selnofen.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnofen.BusatsgApp
import com.selnofen.ColorPrefs
import com.selnofen.FavoriteEditorDialog
import com.selnofen.R
import com.selnofen.adapter.BusScheduleAdapter
import com.selnofen.database.AppDatabase
import com.selnofen.model.BusServiceData
import com.selnofen.model.FavoriteStop
import com.selnofen.service.ArrivalRepository
import com.selnofen.ui.DialogHelper
import com.selnofen.ui.bindView
import androidx.core.view.ViewCompat
import base.BaseActivity
import com.appbrain.AppBrain
import com.google.firebase.crash.FirebaseCrash
import javax.inject.Inject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

private const val TAG = "BusScheduleActivity"
/**
 * The same key is written by launch and read in onCreate.
 */
private const val EXTRA_STOP_CODE = "extra_stop_code"

class BusScheduleActivity : BaseActivity() {

  @Inject lateinit var arrivalRepository: ArrivalRepository
  @Inject lateinit var appDb: AppDatabase

  private val tvName: TextView by bindView(R.id.tv_name)
  private val tvStreet: TextView by bindView(R.id.tv_street)
  private val ivFavorite: AppCompatImageView by bindView(R.id.iv_favorite)
  private val serviceGrid: RecyclerView by bindView(R.id.service_grid)

  private var adapter: BusScheduleAdapter? = null

  /**
   * stopCode stays null if the intent carried no extra. stop stays null until the first database
   * emission, and several methods dereference it with !!, so they may only run after that
   * emission.
   */
  private var stopCode: String? = null
  private var stop: FavoriteStop? = null
  private var subscription: Subscription? = null
  private var app: BusatsgApp? = null

  private fun showAddFavoriteDialog() {
    val dialog = FavoriteEditorDialog(this)
    // The listener passed to bindStop shows a toast naming the stop code.
    dialog.bindStop(stop!!, false, View.OnClickListener {
      Toast.makeText(applicationContext, getString(R.string.added_to_favorite, stopCode),
          Toast.LENGTH_SHORT).show()
    })
  }

  private fun loadStopFromDb(): Subscription {
    return appDb
        .observeFavoriteStop(stopCode)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ item ->
          stop = item
          Log.d(TAG, "call: updateUiFromItem in subscribe")
          updateUiFromItem()
        }) { e ->
          Log.e(TAG, "loaddb: ", e)
          // A NullPointerException is read as the stop code having no row, so the user is told the
          // code is invalid rather than the error being reported.
          if (e is NullPointerException) {
            Log.d(TAG, "bus stop not found: " + stopCode!!)
            showInvalidCodeDialog()
          } else {
            Log.e(TAG, "query stop table: ", e)
            FirebaseCrash.report(e)
          }
        }
  }

  fun showInvalidCodeDialog() {
    DialogHelper.showNeutralDialog(this, R.string.info, getString(R.string.invalid_bus_code,
        stopCode)) { dialog, which ->
      finish()
    }
  }

  private fun showRemoveFavoriteDialog() {
    DialogHelper.showDialog(this, R.string.confirmation, getString(
        R.string.remove_favorite_conf, stopCode), R.string.remove,
        DialogInterface.OnClickListener { dialog, which ->
          appDb.removeFavorite(stopCode)
          // Only the in-memory copy is changed here; the favorite icon is not redrawn in this
          // listener.
          stop!!.setFavorite(0)
          Toast.makeText(applicationContext, getString(R.string.removed_to_favorite, stopCode),
              Toast.LENGTH_SHORT).show()
        })
  }

  private fun updateFavoriteIcon() {
    // Amber marks a favorite stop; any other stop gets the dim disabled color.
    ViewCompat.setBackgroundTintList(ivFavorite, ColorStateList.valueOf(resources.getColor(
        if (stop!!.isFavorite) R.color.amber
        else R.color.dim_foreground_disabled_holo_dark)))
  }

  private fun updateHeader() {
    Log.d(TAG, "updateHeaderSection: ")
    updateFavoriteIcon()
    var name = stop!!.name
    var street = stop!!.street
    // With an alias the alias becomes the title and the real name moves into the street line: name
    // "Opp Station", street "Main Rd", alias "Home" gives "Home" over "Opp Station, Main Rd".
    if (!TextUtils.isEmpty(stop!!.alias)) {
      street = name + ", " + street
      name = stop!!.alias
    }
    tvName.text = name
    tvStreet.text = street
  }

  private fun updateUiFromItem() {
    // An emission can arrive as null, and the header code below dereferences stop without checks.
    if (stop == null) return
    Log.d(TAG, "updateUiFromItem: ")
    updateHeader()
    // The grid is built only once, so later emissions after each resume refresh the header but
    // leave the services and their adapter state alone.
    if (adapter!!.itemCount <= 0) {
      // dropLastWhile removes only trailing blanks: "10,12," yields "10" and "12", while an empty
      // middle entry such as "10,,12" is kept.
      val serviceNumbers = stop!!.services.split(",".toRegex()).dropLastWhile { it.isEmpty() }
      // one entry per service number, with its service details
      val items = ArrayList<BusServiceData>()
      for (serviceNumber in serviceNumbers) {
        val serviceData = BusServiceData(serviceNumber)
        // The lookup runs inside the subscriber, which observes on the main thread.
        serviceData.setService(appDb.getBusServiceByNo(serviceNumber))
        items.add(serviceData)
      }
      adapter!!.setServices(items)
    }
  }

  override fun createContentView(): View =
    layoutInflater.inflate(R.layout.activity_schedule, null)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    app = application as BusatsgApp
    app!!.appComponent.injectBusSchedule(this)

    stopCode = intent.getStringExtra(EXTRA_STOP_CODE)

    // toolbar setup and title
    val ab = supportActionBar!!
    ab.setDisplayHomeAsUpEnabled(true)
    ab.setDisplayShowHomeEnabled(true)
    ab.setDisplayShowTitleEnabled(true)
    ab.setTitle(stopCode)

    val color = ColorPrefs.getItemColor(this)
    tvName.setTextColor(color)
    tvStreet.setTextColor(color)

    // favorite icon
    ivFavorite.setOnClickListener {
      // Clicks that arrive before the first database emission do nothing.
      if (stop == null) return@setOnClickListener
      if (stop!!.isFavorite) showRemoveFavoriteDialog()
      else showAddFavoriteDialog()
    }

    // service grid
    adapter = BusScheduleAdapter(this, stopCode, arrivalRepository)
    serviceGrid.setHasFixedSize(true)
    serviceGrid.adapter = adapter
    serviceGrid.layoutManager = GridLayoutManager(this, 2)

    // savedInstanceState is not checked, so this also runs when the activity is recreated.
    appDb.addHistory(stopCode)
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    super.onCreateOptionsMenu(menu)
    menuInflater.inflate(R.menu.menu_schedule, menu)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    val id = item.itemId
    val extras = Bundle()
    extras.putString("page", "schedule")
    // Every item except download closes the screen, including the home-as-up arrow enabled in
    // onCreate.
    if (id != R.id.menu_download) {
      finish()
    } else {
      analytics().logEvent("browse_apps", extras)
      AppBrain.getAds().showInterstitial(this)
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onPause() {
    super.onPause()
    // onResume always assigns subscription first, so it is non-null here.
    subscription!!.unsubscribe()
  }

  override fun onResume() {
    super.onResume()
    Log.d(TAG, "onResume")
    subscription = loadStopFromDb()
  }

  companion object Launcher {

    fun launch(activity: Activity, stopCode: String) {
      val i = Intent(activity, BusScheduleActivity::class.java)
      i.putExtra(EXTRA_STOP_CODE, stopCode)
      activity.startActivity(i)
    }
  }
}
