/*
 * Holds home-screen style values: background alpha bounds and grid span count.
 */
package com.dorvaria.sleepsounds.remoteconfig

import androidx.annotation.Keep

@Keep
data class AppStyleConfig(
    var homeBgMinAlpha: Float,
    var homeBgMaxAlpha: Float,
    var homeSpanCount: Int
)
