package com.dorvaria.admanager.interstitial

import com.dorvaria.debugging.DebuggingPolicy

/**
 * The ad network side of an [InterstitialAdManager]: its settings and the ad operations.
 */
abstract class ManagerFactory {
    /**
     * Read-only here, unlike the other settings, which can change after creation.
     */
    abstract val triggerCount: Int
    abstract var preloadThreshold: Int
    abstract var successiveLoading: Boolean
    abstract var instantAdDisplaying: Boolean
    abstract var debuggingPolicy: DebuggingPolicy

    abstract fun createAd()
    abstract fun loadAd(adListener: AdListener)
    abstract fun showAd()
    abstract fun clearAd()
    abstract fun destroyAd()
}
