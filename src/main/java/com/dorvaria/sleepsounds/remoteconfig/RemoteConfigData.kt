/*
 * Bundles ad, rating and style settings into one object and builds the built-in default set.
 * getDefaultConfig builds new instances on each call, so callers can change the var fields without
 * changing later defaults. printDefaultJsonToLog turns each section of those defaults into JSON
 * with Gson and logs it under one tag.
 */
package com.dorvaria.sleepsounds.remoteconfig

import com.google.gson.Gson
import com.dorvaria.sleepsounds.common.logDebug

data class RemoteConfigData(
    var adConfig: AdConfig,
    var ratingConfig: RatingConfig,
    var appStyleConfig: AppStyleConfig
) {
    companion object {
        /**
         * Arguments are passed by position, so reordering the fields of a data class would
         * silently shift these values.
         */
        fun getDefaultConfig(): RemoteConfigData {
            //@formatter:off
            val admobConfig =
                AdmobConfig (
                    "ADMOB_APP_ID",
                    "ADMOB_AD_UNIT_ID_1",
                    "ADMOB_AD_UNIT_ID_2",
                    "ADMOB_AD_UNIT_ID_3",
                    "ADMOB_AD_UNIT_ID_4")

            val fanConfig =
                FanConfig(
                    "FAN_PLACEMENT_ID_1",
                    "FAN_PLACEMENT_ID_2",
                    "FAN_PLACEMENT_ID_3")

            val huaweiConfig = HuaweiConfig("place_holder","place_holder","place_holder","place_holder")

            // The "admob" provider makes resolvedInterstitialAdId read admobConfig; interstitials
            // start enabled with a trigger count of 6, and native starts disabled.
            val adConfig = AdConfig(
                "admob",
                //costs: 1 low, 2 med, 3 high
                InterstitialSettings(true,6,1,2,3,true, true),
                NativeSettings(false),
                BannerSettings(false),
                AppOpenSettings(
                    false,
                   "both",0),
                admobConfig,
                fanConfig,
                huaweiConfig

            )

            val ratingConfig =
                RatingConfig(
                    2,
                    3,
                    60,repromptForDifferentVersionOnly = true)

            val styleConfig = AppStyleConfig(0.5f,0.95f,2)

            return RemoteConfigData(adConfig, ratingConfig, styleConfig)
        }

        fun printDefaultJsonToLog() {
            val defaultConfig = getDefaultConfig()
            // Each section is logged on its own line under the defaultRemoteValues tag, which
            // shows the JSON form of each default section.
            logDebug(this, "adConfig: " + Gson().toJson(defaultConfig.adConfig),"defaultRemoteValues")
            logDebug(this, "ratingConfig: " + Gson().toJson(defaultConfig.ratingConfig),"defaultRemoteValues")
            logDebug(this, "appStyleConfig: " + Gson().toJson(defaultConfig.appStyleConfig),"defaultRemoteValues")


        }
    }
}
