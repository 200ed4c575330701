package com.dorvaria.sleepsounds.ads

import android.content.Context

/**
 * Initialises the ad SDK of the provider named in remote config.
 */
abstract class AdsInitializer(val context: Context) {
    /**
     * adProvider is the remote-config name that selects which SDK to start.
     */
    abstract fun initialize(adProvider: String)
}
