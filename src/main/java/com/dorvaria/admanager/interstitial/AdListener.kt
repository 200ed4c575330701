package com.dorvaria.admanager.interstitial

/**
 * What a [ManagerFactory] reports about the ad it loads and shows.
 */
interface AdListener {
    fun onAdDisplayed()
    fun onAdLoaded()
    /**
     * Receives the cause when loadAd produces no ad.
     */
    fun onAdLoadingFailed(error: Exception)
    fun onAdDismissed()
}
