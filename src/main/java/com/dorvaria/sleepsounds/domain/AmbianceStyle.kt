/*
 * Groups an ambiance's visual settings as mutable data: id, foreground color, color scheme,
 * picture and image filter.
 */
package com.dorvaria.sleepsounds.domain

import java.io.Serializable

data class AmbianceStyle(
    var id: String,
    var foregroundColor: Int,
    var colorScheme: ColorScheme,
    var picture: Picture,
    var filter: Filter
): Serializable {
    /**
     * Nested types are Serializable too, so serializing an AmbianceStyle includes them.
     */
    data class ColorScheme(
        var startColor: Int,
        var endColor: Int,
        var solidColor: Int,
        var darkScheme: Boolean
    ): Serializable

    data class Picture(
        var compact: String,
        var background: String
    ): Serializable

    data class Filter(
        var brightness: Float,
        var contrast: Float,
        var saturation: Float
    ): Serializable
}
