package com.dorvaria.sleepsounds.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.dorvaria.sleepsounds.common.logDebug
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Remote config resides on firebase and can be changed without application update.
 *
 * By default remote config gets updated at most 1 time per hour but default parameters are loaded on app start.
 * Use synchronizeAndGet() to get data fetched from remote (or the defaults if fetching failed).
 */
class RemoteConfigProvider private constructor() {

    companion object {
        const val KEY_ADS_CONFIG = "adsConfig"
        const val KEY_RATING_CONFIG = "ratingConfig"
        const val KEY_APP_STYLE_CONFIG = "appStyleConfig"
        const val FETCH_TIMEOUT_SEC = 60L
        const val FETCH_INTERVAL_SEC = 3600L

        /**
         * Double-checked locking: the volatile read skips the lock once created, and the second
         * null check inside the lock stops two threads each building a provider.
         */
        @Volatile private var INSTANCE: RemoteConfigProvider? = null

        fun getInstance(): RemoteConfigProvider =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: RemoteConfigProvider().also { INSTANCE = it }
            }
    }

    /**
     * The same defaultConfig object is mutated in place by updateData, so callers holding this
     * reference see remote values after a sync.
     */
    val data = RemoteConfigData.getDefaultConfig()
    private val onSyncCompletion = mutableListOf<(Boolean) -> Unit>()
    private val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    private var synchronized = false
    private var synchronizing = false

    init {
        initDefault()
        logInternals()
    }

    private fun initDefault() {
        // Runs before any fetch, so fields start from whatever values are already active locally,
        // falling back to the built-in defaults.
        updateData()
        val remoteConfigSettings = FirebaseRemoteConfigSettings
            .Builder()
            .setFetchTimeoutInSeconds(FETCH_TIMEOUT_SEC)
            .setMinimumFetchIntervalInSeconds(FETCH_INTERVAL_SEC)
            .build()
        firebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSettings)
        synchronizeWithBackend()
    }

    /**
     * An empty string means the key has no value, and that field keeps its current value; a JSON
     * parse error stops the remaining keys from being applied.
     */
    private fun updateData() {
        try {
            if (firebaseRemoteConfig.getString(KEY_ADS_CONFIG).isNotEmpty())
                data.adConfig = Gson().fromJson(
                    firebaseRemoteConfig.getString(KEY_ADS_CONFIG),
                    AdConfig::class.java
                )
            if (firebaseRemoteConfig.getString(KEY_RATING_CONFIG).isNotEmpty())
                data.ratingConfig = Gson().fromJson(
                    firebaseRemoteConfig.getString(KEY_RATING_CONFIG),
                    RatingConfig::class.java
                )
            if (firebaseRemoteConfig.getString(KEY_APP_STYLE_CONFIG).isNotEmpty())
                data.appStyleConfig = Gson().fromJson(
                    firebaseRemoteConfig.getString(KEY_APP_STYLE_CONFIG),
                    AppStyleConfig::class.java
                )
        } catch (e: Exception) {
        }
    }

    private fun synchronizeWithBackend() {
        // Guards against a second concurrent fetch; once a fetch has succeeded, no further fetch
        // is started for the lifetime of the singleton.
        if (!synchronizing && !synchronized) {
            synchronizing = true
            synchronized = false
            FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener {
                synchronizing = false
                if (it.isSuccessful)
                    updateData()
                // A failed fetch leaves synchronized false, so the next synchronizeAndGet call
                // retries.
                synchronized = it.isSuccessful
                // Every caller waiting on this fetch is called back once.
                val waiting = onSyncCompletion.toList()
                onSyncCompletion.clear()
                waiting.forEach { callback -> callback(it.isSuccessful) }
            }
        }
    }

    /**
     * A simple log message for debugging.
     */
    private fun logInternals() {
        logDebug(this, """
            
            adProvider: ${data.adConfig.adProvider}
            interEnabled: ${data.adConfig.interstitialSettings.enabled}
            triggerCount: ${data.adConfig.interstitialSettings.triggerCount}
            successiveLoading: ${data.adConfig.interstitialSettings.successiveLoading}
            displayIfLoadedOnly: ${data.adConfig.interstitialSettings.displayIfLoadedOnly}
        """.trimIndent(), "remoteConfigProvider")
    }

    /**
     * This suspend function gets data from backend (fetches & synchronizes) and returns it.
     */
    suspend fun synchronizeAndGet(): RemoteConfigData =
        suspendCancellableCoroutine { continuation -> synchronizeAndGet { continuation.resume(it) } }

    /**
     * Synchronizes with cloud and passes the resulting config (or the default one) to the callback
     */
    fun synchronizeAndGet(onSynchronized: (RemoteConfigData) -> Unit) {
        // The callback receives data in all cases, holding the defaults if the fetch failed.
        if (synchronized) {
            // config already synchronized so just return it
            onSynchronized(data)
        } else {
            // set callback to return data once synchronization completes
            onSyncCompletion += {
                onSynchronized(data)
            }
            // If a fetch is already running, only the callback is registered and the running fetch
            // will invoke it.
            if (!synchronizing) synchronizeWithBackend()
        }
    }
}
