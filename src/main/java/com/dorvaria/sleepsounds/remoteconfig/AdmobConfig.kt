/*
 * Holds the AdMob app ID and one unit ID per ad format.
 */
package com.dorvaria.sleepsounds.remoteconfig

import androidx.annotation.Keep

@Keep
data class AdmobConfig(
    var appId: String,
    var interstitialId: String,
    var bannerId: String,
    var nativeId: String,
    var appOpenId: String,
) {
}
