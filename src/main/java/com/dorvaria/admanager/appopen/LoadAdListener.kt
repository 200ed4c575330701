/*
 * Callbacks a fetch uses to report a loaded ad or a failure.
 */
package com.dorvaria.admanager.appopen

interface LoadAdListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: Exception)
}
