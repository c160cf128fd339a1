// Stands in for the AppBrain ad SDK (com.appbrain), which cannot be had here.
// There is no ad network, so no interstitial is ever shown.
package com.appbrain;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class AppBrain {
    private static final AdService ADS = new AdService();

    private AppBrain() {
    }

    public static void init(Context context) {
        Log.i("AppBrain", "init " + context.getPackageName());
    }

    public static AdService getAds() {
        return ADS;
    }

    public static final class AdService {
        /**
         * Always returns false here; AppBrain returns true when an interstitial is shown.
         */
        public boolean showInterstitial(Activity activity) {
            Log.i("AppBrain", "showInterstitial: no ad to show in " + activity.getClass().getSimpleName());
            return false;
        }
    }
}
