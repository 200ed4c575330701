package com.dorvaria.admanager.appopen

import android.app.Activity
import com.dorvaria.debugging.DebuggingPolicy

/**
 * The ad network side of an [AppOpenAdManager]: its settings and the ad operations.
 */
interface ManagerFactory {
    var showAdStrategy: ShowAdStrategy
    /**
     * Milliseconds between the first activity start and the cold-start show; hot starts post
     * without delay.
     */
    var coldStartPostDelayMillis: Long
    val debuggingPolicy: DebuggingPolicy
    var dismissAdWhenBackgrounded: Boolean

    fun fetchAd(loadAdListener: LoadAdListener, activity: Activity)
    fun isAdAvailable(): Boolean
    fun showAd(showAdListener: ShowAdListener, activity: Activity)
    fun clearAd()
}
