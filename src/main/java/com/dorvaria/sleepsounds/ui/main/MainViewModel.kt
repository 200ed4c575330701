/*
 * Holds the main screen's shared state and turns UI requests into LiveData signals or coroutine
 * work on the application's ambiance repository. Events, ad requests and the active sound list all
 * go out through postValue, so they can be sent from any thread and observers get them on the main
 * thread. Saving and deleting set isLoading around the repository call inside viewModelScope, so
 * that work is cancelled when the view model is cleared. On creation it starts sound tile
 * prepopulation on the IO dispatcher.
 */
package com.dorvaria.sleepsounds.ui.main

import android.app.Application
import android.os.Parcelable
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evrodex.common_ktx.lifecycle.SingleLiveEvent
import com.dorvaria.sleepsounds.data.database.prepopulateSoundTilesIfEmpty
import com.dorvaria.sleepsounds.domain.Ambiance
import com.dorvaria.sleepsounds.domain.SoundTrackSession
import com.dorvaria.sleepsounds.ui.common.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : BaseViewModel(application) {

    val onChangePlayingAmbiance = SingleLiveEvent<Pair<Ambiance?, Ambiance?>>()
    val refreshContent = SingleLiveEvent<Unit>()
    val requestInterstitialAd = SingleLiveEvent<Int>()
    val events = SingleLiveEvent<Events>()
    val volumeChanged = SingleLiveEvent<SoundTrackSession>()
    val syncSoundTilesEvents = SingleLiveEvent<Events>()
    var currentTrackCount = 0
    /**
     * Plain fields with no observers, kept in the view model so they outlive recreation of the
     * screen; callers read and write them directly.
     */
    var ambianceRecyclerState: Parcelable? = null
    var ambianceBackgroundAlpha = 1f

    val isLoading = MutableLiveData(false)
    val activeSounds = MutableLiveData<List<SoundTrackSession>>()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            prepopulateSoundTilesIfEmpty(mApplication.database.getSoundTiles())
        }
    }

    /**
     * Builds a snapshot list off the main thread; a missing ambiance or session map yields an
     * empty list, never null.
     */
    fun updateActiveSounds() = viewModelScope.launch(Dispatchers.Default) {
        val ambiance = mApplication.ambiance
        activeSounds.postValue(ambiance?.soundTrackSessions?.values?.toList().orEmpty())
    }

    fun submitEvent(event: Events) {
        events.postValue(event)
    }

    /**
     * importance defaults to 1 and is passed on unchanged.
     */
    fun requestAd(importance: Int = 1) {
        requestInterstitialAd.postValue(importance)
    }

    /**
     * Runs in viewModelScope on the main dispatcher; onSaved gets the repository's result before
     * isLoading goes back to false.
     */
    fun saveAmbiance(ambiance: Ambiance, onSaved: (Pair<String?, Int>) -> Unit) =
        viewModelScope.launch {
            isLoading.postValue(true)
            val result = mApplication.ambianceRepository.saveAmbiance(ambiance)
            onSaved(result)
            isLoading.postValue(false)
        }

    fun deleteAmbiance(ambiance: Ambiance) = viewModelScope.launch {
        isLoading.postValue(true)
        mApplication.ambianceRepository.deleteAmbiance(ambiance)
        isLoading.postValue(false)
    }

    fun savePredefinedAmbiance(ambiance: Ambiance) = viewModelScope.launch {
        mApplication.ambianceRepository.saveAsPredefinedAmbiance(ambiance)
        Toast.makeText(mApplication, "Predefined ambiance saved", Toast.LENGTH_SHORT).show()
    }

    fun saveStyle(ambiance: Ambiance) = viewModelScope.launch {
        mApplication.ambianceRepository.saveStyle(ambiance)
        Toast.makeText(mApplication, "Style saved", Toast.LENGTH_SHORT).show()
    }

    /**
     * Commands posted through events or syncSoundTilesEvents; RemoveSound defaults
     * updateActiveSounds to true.
     */
    sealed class Events {
        class PlaySound(val soundTrackSession: SoundTrackSession) : Events()
        class RemoveSound(val soundTrackSession: SoundTrackSession, val updateActiveSounds: Boolean = true) : Events()
        class StopIfPlaying(val sessionId: Int) : Events()
        class SetVolume(val volume: Int, val sessionId: String) : Events()
        object Stop : Events()
        object Pause : Events()
        class PlayAmbiance(val ambiance: Ambiance) : Events()
        object ExpandPlayer : Events()
    }
}
