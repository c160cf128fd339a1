/*
 * A shared wait for Robolectric tests: it drains the main looper, sleeping between drains, so
 * background results reach it.
 */
package com.selnofen

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the io threads' results have arrived. */
fun idle(rounds: Int = 20) {
    repeat(rounds) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
}
