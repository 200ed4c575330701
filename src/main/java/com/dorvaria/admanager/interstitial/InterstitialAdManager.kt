package com.dorvaria.admanager.interstitial

import androidx.lifecycle.LifecycleOwner

/**
 * Counts ad requests by their importance and shows an interstitial once triggerCount is reached.
 */
interface InterstitialAdManager {
    val triggerCount: Int
    /**
     * Moves toward triggerCount as requests add their importance.
     */
    val currentCount: Int
    var isEnabled: Boolean

    fun requestAd(importance: Int, postponedAction: (() -> Unit)? = null)
    fun forceShowAd(resetCount: Boolean)
    fun create()
    fun destroy()

    companion object {
        /**
         * With a lifecycleOwner the manager is created and destroyed with it; without one, call create().
         */
        fun newInstance(factory: ManagerFactory, lifecycleOwner: LifecycleOwner?): InterstitialAdManager =
            InterstitialAdManagerImpl(factory, lifecycleOwner)
    }
}
