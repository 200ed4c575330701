/*
 * Holds one switch that says whether banner ads are enabled.
 */
package com.dorvaria.sleepsounds.remoteconfig

import androidx.annotation.Keep

@Keep
data class BannerSettings(
    var enabled: Boolean
)
