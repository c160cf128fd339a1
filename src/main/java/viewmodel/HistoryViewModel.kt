/*
 * Subscribes to AppDatabase history at construction and copies each list into history until
 * onCleared unsubscribes.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnofen.database.AppDatabase
import com.selnofen.model.StopInfo

/**
 * Every visited stop, newest first, for as long as the screen lives.
 */
class HistoryViewModel(appDb: AppDatabase) : ViewModel() {
    val history = MutableLiveData<List<StopInfo>>()
    /**
     * LiveData values can only be set on the main thread, so these callbacks must arrive there.
     */
    private val subscription = appDb.subscribeHistory { history.value = it }

    override fun onCleared() {
        subscription.unsubscribe()
    }
}
