/*
 * Keeps the home screen's edit flag, which onEditClick flips, and its colour index.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Edit mode and the colour index (ColorPalette position) of the home screen.
 */
class HomeViewModel(private val colorIndex: () -> Int) : ViewModel() {
    private val edit = MutableLiveData(false)
    val isEdit: LiveData<Boolean> = edit
    /** Read again by each screen that observes it, so a recreated screen gets the colour saved since. */
    val themeColor: LiveData<Int> get() = MutableLiveData(colorIndex())

    fun onEditClick() {
        // edit starts false and only ever takes the negation of its value, so the !! never meets
        // null.
        edit.value = !edit.value!!
    }
}
