// Stands in for Google Mobile Ads (com.google.android.gms:play-services-ads), which cannot be had here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        // Only logs; no SDK is started.
        Log.i("MobileAds", "initialize " + appId);
    }
}
