/*
 * Starts an arrival backend and points busapi.url at it. It then launches whichever activity the
 * manifest marks as launcher and checks the tab titles and the search view. Finally it prints
 * every visible text and saves the window as a PNG screenshot.
 */
package com.selnofen

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import busarrival.ArrivalServer
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the app as Android would and shows its home screen; also the README's start command. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {
    @Test
    fun launcherShowsTabsAndSearch() {
        // busapi.url is set before the launcher activity is built; BusApi reads it only when
        // constructed.
        val server = ArrivalServer.start(0)
        System.setProperty("busapi.url", server.baseUrl())
        try {
            val app = RuntimeEnvironment.getApplication() as BusatsgApp
            assertNotNull(app.appComponent)
            // Resolving the launcher through the package manager tests the manifest's entry point
            // instead of a fixed class.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(launch.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, launch).setup().get()
            idle()

            val tabs = activity.findViewById<TabLayout>(R.id.tabs)
            assertEquals(listOf("My Favorite", "Nearby"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
            assertNotNull(activity.findViewById<SearchView>(R.id.search_view))

            val texts = ArrayList<String>()
            collectTexts(activity.window.decorView, texts)
            println("On screen: " + texts.joinToString(" | "))
            val decor = activity.window.decorView
            // The qualifiers give a 360dp by 640dp screen at xhdpi (2x), so the window is at most
            // 720 by 1280 pixels. createBitmap throws if the decor view was never laid out and is
            // 0 wide.
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            // The path is relative to the test's working directory, and the quality of 100 has no
            // effect on lossless PNG.
            val out = File("target/screenshots/home.png")
            out.parentFile!!.mkdirs()
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen saved to " + out.absolutePath)
        } finally {
            server.stop()
        }
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        // INVISIBLE and GONE views are skipped with their whole subtree, so only texts a user
        // could see are listed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }
}
