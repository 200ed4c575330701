/*
 * Holds three mutable fan ad ids: interstitial, banner and native.
 */
package com.dorvaria.sleepsounds.remoteconfig

data class FanConfig(
    var interstitialId:String,
    var bannerId:String,
    var nativeId:String
)
