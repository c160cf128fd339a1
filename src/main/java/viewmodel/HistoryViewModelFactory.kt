/*
 * Builds a HistoryViewModel with the given database whatever class is asked for, so use it only
 * for HistoryViewModel.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.selnofen.database.AppDatabase

class HistoryViewModelFactory(private val appDb: AppDatabase) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = HistoryViewModel(appDb) as T
}
