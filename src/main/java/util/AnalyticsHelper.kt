/*
 * Logs a launch event with no parameters to Firebase Analytics, and opens the store page for this
 * app's package.
 */
package util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsHelper {
    fun trackLaunch(activity: Activity) {
        FirebaseAnalytics.getInstance(activity).logEvent("launch", null)
    }

    /**
     * Opens the app's page in the store.
     */
    fun openReview(activity: Activity) {
        // The id is this app's own package name, read at run time.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
    }
}
