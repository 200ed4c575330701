/*
 * Holds four mutable huawei ad ids: interstitial, banner, native and app open.
 */
package com.dorvaria.sleepsounds.remoteconfig

data class HuaweiConfig(
    var interstitialId:String,
    var bannerId:String,
    var nativeId:String,
    var appOpenId:String
)
