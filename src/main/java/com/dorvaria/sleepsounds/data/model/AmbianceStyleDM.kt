/*
 * Holds one ambiance style's display settings: color strings, picture references, a dark-scheme
 * flag and three Float factors.
 */
package com.dorvaria.sleepsounds.data.model

/**
 * Only foregroundColor and the three Float factors, each 1f, start non-null; every other field
 * starts null.
 */
data class AmbianceStyleDM(
    var styleId: String? = null,
    var foregroundColor: String? = "#52000000",
    var startColor: String? = null,
    var endColor: String? = null,
    var solidColor: String? = null,
    var darkScheme: Boolean? = null,
    var compactPicture: String? = null,
    var backgroundPicture: String? = null,
    var contrast: Float? = 1f,
    var brightness: Float? = 1f,
    var saturation: Float? = 1f
)
