/*
 * Gathers every ad setting into one mutable data class: the chosen provider, per-format settings,
 * and per-network IDs.
 */
package com.dorvaria.sleepsounds.remoteconfig

import androidx.annotation.Keep

@Keep
data class AdConfig(
    var adProvider: String,
    var interstitialSettings: InterstitialSettings,
    var nativeSettings: NativeSettings,
    var bannerSettings: BannerSettings,
    var appOpenSettings: AppOpenSettings,
    var admobConfig: AdmobConfig,
    var fanConfig: FanConfig,
    var huaweiConfig: HuaweiConfig
)
