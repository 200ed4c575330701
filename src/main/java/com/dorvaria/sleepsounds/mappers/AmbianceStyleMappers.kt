/*
 * Converts between stored ambiance styles and the domain AmbianceStyle. Reading parses the color
 * strings into color ints and fails soft: a style with a null field or an unparsable color becomes
 * null, and the list version drops it. Writing turns the color ints back into strings through
 * colorIntToString and copies pictures and filter values unchanged.
 */
package com.dorvaria.sleepsounds.mappers

import android.graphics.Color
import com.dorvaria.sleepsounds.common.colorIntToString
import com.dorvaria.sleepsounds.data.model.AmbianceStyleDM
import com.dorvaria.sleepsounds.domain.AmbianceStyle

/**
 * The picture and filter values are copied as stored; only the four color strings are parsed.
 */
fun AmbianceStyleDM.toAmbianceStyle() = try {
    AmbianceStyle(
            id = styleId!!,
            foregroundColor = Color.parseColor(foregroundColor!!),
            colorScheme = AmbianceStyle.ColorScheme(
                    startColor = Color.parseColor(startColor!!),
                    endColor = Color.parseColor(endColor!!),
                    solidColor = Color.parseColor(solidColor!!),
                    darkScheme = darkScheme!!
            ),
            picture = AmbianceStyle.Picture(compactPicture!!, backgroundPicture!!),
            filter = AmbianceStyle.Filter(brightness!!, contrast!!, saturation!!)
    )
} catch (ex: Exception) {
    null
}

/**
 * Styles that fail to map are left out, so the result can be shorter than the input.
 */
fun List<AmbianceStyleDM>.toAmbianceStyles() =
        mapNotNull { it.toAmbianceStyle() }

fun AmbianceStyle.toAmbianceStyleDM() = AmbianceStyleDM(
        styleId = id,
        foregroundColor = colorIntToString(foregroundColor),
        startColor = colorIntToString(colorScheme.startColor),
        endColor = colorIntToString(colorScheme.endColor),
        solidColor = colorIntToString(colorScheme.solidColor),
        darkScheme = colorScheme.darkScheme,
        compactPicture = picture.compact,
        backgroundPicture = picture.background,
        brightness = filter.brightness,
        contrast = filter.contrast,
        saturation = filter.saturation
)
