package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Edit mode and the colour index (ColorPalette position) of the home screen.
 */
class HomeViewModel(colorIndex: Int) : ViewModel() {
    private val edit = MutableLiveData(false)
    val isEdit: LiveData<Boolean> = edit
    val themeColor: LiveData<Int> = MutableLiveData(colorIndex)

    fun onEditClick() {
        edit.value = !edit.value!!
    }
}
