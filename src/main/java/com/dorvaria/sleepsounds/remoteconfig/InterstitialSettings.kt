/*
 * Holds interstitial settings: an on/off flag, a trigger count, three cost levels and two loading
 * flags.
 */
package com.dorvaria.sleepsounds.remoteconfig

data class InterstitialSettings(
    var enabled:Boolean,
    var triggerCount:Int,
    var lowCost:Int,
    var mediumCost:Int,
    var highCost:Int,
    var successiveLoading:Boolean,
    var displayIfLoadedOnly:Boolean
)
