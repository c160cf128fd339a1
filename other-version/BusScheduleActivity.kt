/*
 * Shows the bus services at one stop, whose code comes in the launch intent, and lets the user add
 * or remove that stop as a favorite. onCreate reads the code and then observes the view model.
 * Each stop emitted by loadStop fills the header and requests loadServices, whose results become
 * BusServiceData rows in a two-column grid. The adapter callback asks loadArrival for one service
 * and writes each status into that row object. favoriteState sets the FAB tint, and the FAB opens
 * an alias dialog or a removal confirmation, both of which need mStop to be loaded first.
 */
package com.selnofen.ui.busschedule

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import base.AliasDialog
import base.BaseActivity
import com.selnofen.BusatsgApp
import com.selnofen.R
import com.selnofen.model.BusServiceData
import com.selnofen.model.FavoriteBusStop
import com.selnofen.model.Result
import core.ThemeHelper
import data.FavoriteEntity
import databinding.ActivityBusScheduleBinding
import dialog.DialogHelper
import schedule.BusScheduleViewModel
import schedule.BusScheduleViewModelFactory
import schedule.ServiceListAdapter
import updater.AppUpdater

class BusScheduleActivity : BaseActivity() {

    companion object {
        /**
         * Puts the stop code under the same key that onCreate reads back, so a launch made any
         * other way without that extra fails in onCreate.
         */
        fun start(activity: Activity, code: String) {
            val intent = Intent(activity, BusScheduleActivity::class.java)
            intent.putExtra("extra_stop_code", code)
            activity.startActivity(intent)
        }
    }

    /**
     * Filled by createContentView and read through the non-null binding getter below.
     */
    private var _binding: ActivityBusScheduleBinding? = null
    /**
     * Throws if used before createContentView has inflated the layout.
     */
    private val binding: ActivityBusScheduleBinding get() = _binding!!
    /**
     * The stop most recently emitted by loadStop. The FAB handlers and the favorite dialogs read
     * it.
     */
    private lateinit var mStop: FavoriteBusStop
    private lateinit var mCode: String

    /**
     * Created lazily on first access. The factory hands the view model the repository held by the
     * application object, and viewModels keeps the same instance across configuration changes.
     */
    private val viewModel: BusScheduleViewModel by viewModels {
        BusScheduleViewModelFactory((application as BusatsgApp).repository)
    }
    private lateinit var mListAdapter: ServiceListAdapter

    /**
     * Inflates the layout, keeps the binding so the binding getter can reach the views, and
     * returns its root view.
     */
    override fun createContentView(): View {
        _binding = ActivityBusScheduleBinding.inflate(layoutInflater)
        return binding.root
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as BusatsgApp

        // Required extra that start() always supplies. Launching without it throws before the
        // screen is set up.
        mCode = intent.getStringExtra("extra_stop_code")!!

        supportActionBar!!.s(true)
        supportActionBar!!.r(true)
        supportActionBar!!.t(true)
        supportActionBar!!.y(mCode)
        val accentColor = ThemeHelper.getAccentColor(this)
        binding.busStopName.setTextColor(accentColor)
        binding.busStopAddress.setTextColor(accentColor)
        binding.fab.setOnClickListener {
            // mStop is lateinit and only assigned once loadStop emits. A tap before then is ignored.
            if (!::mStop.isInitialized) return@setOnClickListener
            if (mStop.isFavorite) {
                confirmRemoveFavorite()
            } else {
                addFavorite()
            }
        }
        // Each emission replaces mStop and reruns updateUiFromStop, so a change to the stop's
        // service list reloads the grid.
        viewModel.loadStop(mCode).observe(this) {
            mStop = it
            updateUiFromStop(it)
        }
        viewModel.favoriteState().observe(this) {
            // Amber marks a favorite. Otherwise the FAB uses the disabled tint.
            val colorResId = if (it) R.color.amber else R.color.dim_foreground_disabled_holo_dark
            ViewCompat.setBackgroundTintList(binding.fab, ColorStateList.valueOf(resources.getColor(colorResId)))
        }
        // The callback gets the row's data object and its adapter position. Arrival results are
        // written into that same object rather than into a new list.
        mListAdapter = ServiceListAdapter(this){ data, position ->
            if (!data.isRefreshing) {
                viewModel.loadArrival(mCode, data.svcNo).observe(this@BusScheduleActivity) { arrivalResult ->
                    when (arrivalResult?.status) {
                        Result.Status.LOADING -> data.showLoading()
                        Result.Status.SUCCESS -> {
                            // Cleared first so fields not set below do not keep values from an
                            // earlier result.
                            data.clearArrivals()
                            // A SUCCESS result must carry data. A null payload throws here.
                            val result = arrivalResult.data!!
                            data.hasArrivals = true
                            data.eta1 = result.eta1
                            data.eta2 = result.eta2
                            data.eta3 = result.eta3
                            data.type1 = result.type1
                            data.load1 = result.load1
                            data.feature1 = result.feature1
                        }
                        // The row keeps no arrival values, only the message from the result.
                        Result.Status.ERROR -> {
                            data.clearArrivals()
                            data.hasArrivals = false
                            data.errorMessage = arrivalResult.message
                        }
                    }
                    // Runs after every status change, including LOADING, and only for the tapped
                    // position.
                    mListAdapter.m(position)
                }
            }
        }
        binding.busList.setHasFixedSize(true)
        binding.busList.adapter = mListAdapter
        // Two columns, so the services are laid out two to a row.
        binding.busList.layoutManager = GridLayoutManager(this, 2)
        // Called after the adapter and all observers are in place.
        viewModel.refresh(mCode)
    }

    private fun addFavorite() {
        AliasDialog(this@BusScheduleActivity).show(mStop, false) { alias ->
            val entity = FavoriteEntity(code = mStop.code, order = 0, alias = alias)
            viewModel.addFavorite(entity)
            // The toast names the stop code, not the alias.
            Toast.makeText(applicationContext, getString(R.string.added_to_favorite, mCode), Toast.LENGTH_SHORT).show()
        }
    }

    private fun confirmRemoveFavorite() {
        val confirm = getString(R.string.remove_favorite_conf, mCode)
        DialogHelper.confirm(this, R.string.confirmation, confirm, R.string.remove) { _, _ ->
            viewModel.removeFavorite(mStop.source!!)
            Toast.makeText(applicationContext, getString(R.string.removed_to_favorite, mCode), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Fills the name and address, then turns the comma-separated service numbers into an array for
     * loadServices.
     */
    private fun updateUiFromStop(stop: FavoriteBusStop) {
        Log.d("BusScheduleActivity", "updateUiFromItem: ")
        binding.busStopName.text = stop.displayName
        binding.busStopAddress.text = stop.displayAddress
        // mStop is the same object as stop here, because it is assigned just before this call.
        val services = mStop.services
        // For example, "10,14," splits to ["10","14",""] and ends as ["10","14"]. An empty string
        // ends as an empty array.
        val svcList = services.split(",".toRegex())
        // Trailing empty entries from a comma-terminated list are dropped
        val svcArr = svcList.dropLastWhile { it.isEmpty() }.toTypedArray()
        viewModel.loadServices(svcArr)
            .observe(this) { services ->
                val serviceData = ArrayList<BusServiceData>()
                // Builds one row per returned service, in the order loadServices returns them.
                for (serviceInfo in services) {
                    val busScheduleData = BusServiceData(serviceInfo.svcNo)
                    busScheduleData.applyInfo(serviceInfo)
                    serviceData.add(busScheduleData)
                }
                // Each emission submits new row objects, so arrival values written into earlier
                // rows are not carried over.
                mListAdapter.submitList(serviceData)
            }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_schedule, menu)
        return true
    }

    /**
     * The analytics bundle is built for every item but is only logged for the download item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        val bundle = Bundle()
        bundle.putString("page", "schedule")
        // Every item other than download, including the home/up button, closes the screen.
        if (id == R.id.menu_download) {
            analytics().logEvent("browse_apps", bundle)
            AppUpdater.instance().checkForUpdate(this)
        } else finish()
        // The superclass result is returned even after finish() has been called.
        return super.onOptionsItemSelected(item)
    }
}
