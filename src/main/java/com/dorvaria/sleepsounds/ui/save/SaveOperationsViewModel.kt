/*
 * Loads the ambiance style list once, when the ViewModel is created, and publishes it together
 * with a loading flag.
 */
package com.dorvaria.sleepsounds.ui.save

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dorvaria.sleepsounds.data.AmbianceStyleRepository
import com.dorvaria.sleepsounds.domain.AmbianceStyle
import com.dorvaria.sleepsounds.ui.common.BaseViewModel
import kotlinx.coroutines.launch

class SaveOperationsViewModel(application: Application) : BaseViewModel(application) {

    private val repository: AmbianceStyleRepository =
        AmbianceStyleRepository(mApplication.networkSource)

    val stylesLiveData = MutableLiveData<List<AmbianceStyle>>()

    /**
     * Starts true so observers show progress before the init coroutine finishes, and it flips to
     * false just before the list is posted.
     */
    val isLoading = MutableLiveData<Boolean>(true)

    init {
        viewModelScope.launch {
            val response = repository.getStyles()
            isLoading.postValue(false)
            stylesLiveData.postValue(response)
        }
    }


}
