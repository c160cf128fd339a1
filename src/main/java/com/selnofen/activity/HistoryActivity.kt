/*
 * Lists StopInfo history entries in a RecyclerView and opens the bus schedule for a tapped entry.
 * onCreate injects the repository, sets up the action bar, wires the adapter and then observes the
 * view model's history, and each emission replaces the adapter's list. The views come from the
 * binding that createContentView inflates.
 */
package com.selnofen.activity

import adapter.HistoryAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseActivity
import com.selnofen.BusatsgApp
import com.selnofen.R
import com.selnofen.database.AppDatabase
import com.selnofen.model.StopInfo
import databinding.ActivityHistoryBinding
import viewmodel.HistoryViewModel
import viewmodel.HistoryViewModelFactory

class HistoryActivity : BaseActivity() {
    /**
     * The factory reads repository only when the view model is first used, so injection in
     * onCreate must come before the observe call, or the lateinit access throws.
     */
    private val viewModel: HistoryViewModel by viewModels { HistoryViewModelFactory(repository) }
    lateinit var repository: AppDatabase

    private var binding: ActivityHistoryBinding? = null
    private lateinit var mAdapter: HistoryAdapter

    /**
     * Throws if createContentView has not yet set the binding.
     */
    private fun getBinding(): ActivityHistoryBinding = binding!!

    override fun createContentView(): View {
        binding = ActivityHistoryBinding.inflate(layoutInflater)
        return getBinding().root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as BusatsgApp).appComponent.injectHistory(this)
        supportActionBar!!.setTitle(R.string.title_recent_history)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(true)

        mAdapter = HistoryAdapter { BusScheduleActivity.Launcher.launch(this, it.code) }
        getBinding().recyclerView.adapter = mAdapter
        getBinding().recyclerView.layoutManager = LinearLayoutManager(this)

        viewModel.history.observe(this) { updateList(this, it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any selected item, not only Up, closes the screen.
        finish()
        return super.onOptionsItemSelected(item)
    }

    companion object Launcher {
        fun start(activity: Activity) {
            val intent = Intent(activity, HistoryActivity::class.java)
            activity.startActivity(intent)
        }

        /**
         * This lives in the companion, so it takes the activity explicitly to reach its adapter.
         */
        private fun updateList(activity: HistoryActivity, list: List<StopInfo>) {
            activity.mAdapter.submitList(list)
        }

    }
}
