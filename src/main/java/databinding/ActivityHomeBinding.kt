/*
 * Inflates activity_home, whose root must be a DrawerLayout, and looks up its views once, at
 * construction. The edit button and the search view are found inside the included home_viewpager.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.selnofen.R

/**
 * The views of activity_home and its included home_viewpager.
 */
class ActivityHomeBinding(val root: DrawerLayout) {
    val drawerLayout: DrawerLayout = root
    val navView: NavigationView = root.findViewById(R.id.nav_view)
    /**
     * Each lookup is assigned to a non-null type, so a missing id throws here and not at a later
     * use.
     */
    val homeViewpager = HomeViewpagerBinding(root.findViewById(R.id.home_viewpager))

    class HomeViewpagerBinding(root: View) {
        val btnEdit: FloatingActionButton = root.findViewById(R.id.btn_edit)
        val searchView: SearchView = root.findViewById(R.id.search_view)
    }

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityHomeBinding(inflater.inflate(R.layout.activity_home, null) as DrawerLayout)
    }
}
