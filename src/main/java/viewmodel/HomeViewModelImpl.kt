/*
 * Factory that returns a HomeViewModel whatever class is requested.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.selnofen.BusatsgApp
import com.selnofen.ColorPrefs

/**
 * Builds the HomeViewModel with the saved colour index.
 */
class HomeViewModelImpl(private val appComponent: BusatsgApp.AppComponent) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        HomeViewModel { ColorPrefs.getIntPref(appComponent.application(), "item_color_index") } as T
}
