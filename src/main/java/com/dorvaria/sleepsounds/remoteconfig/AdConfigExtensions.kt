/*
 * Returns the interstitial ad id from the config that matches adProvider; any provider other than
 * "admob", "fan" or "huawei" throws.
 */
package com.dorvaria.sleepsounds.remoteconfig

val AdConfig.resolvedInterstitialAdId: String
    get() {
        return when (adProvider) {
            "admob" -> admobConfig.interstitialId
            "fan" -> fanConfig.interstitialId
            "huawei" -> huaweiConfig.interstitialId
            else -> throw Exception("Unknown ad provider")
        }
    }
