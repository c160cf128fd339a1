// Stands in for Firebase Crash Reporting (com.google.firebase:firebase-crash), which cannot be had here.
// Reports are written to the log (tag "FirebaseCrash") instead of being sent to Google.
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {
    private FirebaseCrash() {
    }

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "report", throwable);
    }
}
