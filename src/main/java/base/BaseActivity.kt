/*
 * Gives screens a shared start: onCreate installs the view from createContentView and makes its
 * toolbar the action bar, and helpers fetch analytics and load the banner ad.
 */
package base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.selnofen.R

/**
 * Screens build their own content view; its toolbar becomes the action bar.
 */
abstract class BaseActivity : AppCompatActivity() {
    abstract fun createContentView(): View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createContentView())
        // Must follow setContentView, and the layout needs a Toolbar with id toolbar, or the
        // lookup fails.
        setSupportActionBar(toolbar())
    }

    fun toolbar(): Toolbar = findViewById(R.id.toolbar)

    fun analytics(): FirebaseAnalytics = FirebaseAnalytics.getInstance(this)

    /**
     * Needs an AdView with id ad_view, and onCreate does not call it, so a screen calls it itself.
     */
    fun setupAds() {
        findViewById<AdView>(R.id.ad_view).loadAd(AdRequest.Builder().build())
    }
}
