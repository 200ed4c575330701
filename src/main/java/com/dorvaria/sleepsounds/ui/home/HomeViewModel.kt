/*
 * Feeds the home screen from the repository's ambiance LiveData. Each Resource state sets a
 * loading flag. When a state carries a list, that list is grouped into section headers and items
 * on a background dispatcher and then posted to the observable list. Creating the ViewModel starts
 * two subscriptions: the ambiance source, and a coroutine that forwards claimable ambiances as
 * events. The current source and the running structuring job are kept in fields, so the next
 * refresh or emission can detach or cancel the previous one.
 */
package com.dorvaria.sleepsounds.ui.home

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.storage.FirebaseStorage
import com.evrodex.common_ktx.lifecycle.SingleLiveEvent
import com.dorvaria.sleepsounds.GlideApp
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.common.logDebug
import com.dorvaria.sleepsounds.data.AmbiancesRepository
import com.dorvaria.sleepsounds.data.Resource
import com.dorvaria.sleepsounds.domain.Ambiance
import com.dorvaria.sleepsounds.ui.common.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel(application: Application) : BaseViewModel(application) {

    private val ambiancesRepository: AmbiancesRepository = mApplication.ambianceRepository
    /**
     * Posted true while the repository reports Loading and false on Success or Error. postValue
     * lets it be updated from any thread.
     */
    private val isLoading = MutableLiveData<Boolean>()

    /**
     * A MediatorLiveData, so refreshAmbiances can attach and detach the repository source while
     * observers keep one object. dispatchData also posts the structured list into it.
     */
    private val _ambiances = MediatorLiveData<List<HomeAdapter.Content>>()
    val ambiances: LiveData<List<HomeAdapter.Content>>
        get() = _ambiances

    private val claimableAmbiances = SingleLiveEvent<List<Ambiance>>()

    fun getClaimableAmbiances(): SingleLiveEvent<List<Ambiance>> {
        return claimableAmbiances
    }

    /**
     * Both subscriptions start when the ViewModel is created, so observers get data without
     * calling refreshAmbiances themselves.
     */
    init {
        refreshAmbiances()
        claimableAmbiances()
    }

    /**
     * Structures the ambiances in the background and posts the result to [ld]. The job still
     * structuring an earlier emission is cancelled first, so a slower one can't post after this.
     */
    private fun dispatchData(data: List<Ambiance>, ld: MutableLiveData<List<HomeAdapter.Content>>): Job {
        dispatchJob?.cancel()
        return viewModelScope.launch(Dispatchers.Default) {
            val list = structureData(data)
            ld.postValue(list)
        }.also { dispatchJob = it }
    }

    /**
     * Arrange the ambiances.
     */
    private suspend fun structureData(ambiances: List<Ambiance>): List<HomeAdapter.Content> {
        return withContext(Dispatchers.Default) {
            // LinkedHashMap keeps categories in the order each is first seen, and the stable
            // sortedBy below preserves that order for all but the user category. Example:
            // categories R, U, R, F, with U the user category, give R:[1,3], U:[2], F:[4]. The
            // result is then header U, 2, header R, 1, 3, header F, 4.
            val allAmbiancesMap = LinkedHashMap<String, MutableList<HomeAdapter.Content>>()
            val list = mutableListOf<HomeAdapter.Content>()
            ambiances.forEach {
                if (!allAmbiancesMap.containsKey(it.categoryName))
                    allAmbiancesMap[it.categoryName] = mutableListOf()
                allAmbiancesMap[it.categoryName]!!.add(HomeAdapter.Content.Ambiance(it))
            }
            val userCategoryName = mApplication.resources.getString(R.string.user_category_name)
            // The user's own category comes first, the others keep their order
            allAmbiancesMap.keys.sortedBy { x -> x != userCategoryName }.forEach {
                list.add(HomeAdapter.Content.SectionHeader(it))
                list.addAll(allAmbiancesMap[it]!!.toList())
            }
            // Returns a read-only copy, so the posted list is not the builder still held here.
            return@withContext list.toList()
        }
    }

    // region data
    private var ld: LiveData<Resource<List<Ambiance>>>? = null
    private var dispatchJob: Job? = null

    fun refreshAmbiances() {
        // Detaches the earlier source first, so only the current one feeds _ambiances.
        ld?.let { _ambiances.removeSource(it) }
        ld = ambiancesRepository.ambiances
        ld!!.let {
            _ambiances.addSource(it) { result ->
                when (result) {
                    is Resource.Success -> {
                        logDebug(
                            this@HomeViewModel, "Success: ${result.data.size}", "Ambiances"
                        )
                        isLoading.postValue(false)
                        // Each emission cancels the job still structuring an earlier one (see
                        // dispatchData), so the newest list is the one shown.
                        dispatchData(result.data, _ambiances)
                    }
                    is Resource.Loading -> {
                        logDebug(
                            this@HomeViewModel, "Loading: ${result.data?.size}", "Ambiances"
                        )
                        isLoading.postValue(true)
                        // Loading can carry data; when it does, that data is shown at once instead
                        // of waiting for Success.
                        result.data?.let {
                            dispatchData(result.data, _ambiances)
                        }
                    }
                    is Resource.Error -> {
                        logDebug(
                            this@HomeViewModel, "Error: ${result.data?.size}", "Ambiances"
                        )
                        // An Error leaves the last posted list in place and only clears the
                        // loading flag.
                        isLoading.postValue(false)
                    }
                }
            }
        }
    }
    // endregion data

    private fun claimableAmbiances() = viewModelScope.launch {
        // Collection runs for the life of viewModelScope. Each list the flow emits is posted to
        // claimableAmbiances as it arrives.
        ambiancesRepository.claimableAmbiancesFlow.collect {
            claimableAmbiances.postValue(it)
        }
    }

    /**
     * Pre-fetches the background and compact pictures of each ambiance through Glide.
     * submit().get() blocks this IO thread until each download ends, so downloads run one after
     * another.
     */
    private fun downloadPictures(ambiances: List<Ambiance>) = viewModelScope.launch(Dispatchers.IO) {
        Log.d("PreDownloadingImages", "starting...")
        ambiances.forEach {
            Log.d("PreDownloadingImages", "downloading background: ${it.style.picture.background}")
            val storageReference = FirebaseStorage.getInstance().getReference(it.style.picture.background)
            GlideApp.with(mApplication).downloadOnly().load(storageReference).submit().get()
            Log.d("PreDownloadingImages", "downloading compact: ${it.style.picture.compact}")
            val storageReferenceCompact = FirebaseStorage.getInstance().getReference(it.style.picture.compact)
            GlideApp.with(mApplication).downloadOnly().load(storageReferenceCompact).submit().get()
        }
    }

}
