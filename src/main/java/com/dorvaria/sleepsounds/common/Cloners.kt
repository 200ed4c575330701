/*
 * Builds a copy of an Ambiance that can be edited without changing the original's style or session
 * map.
 */
package com.dorvaria.sleepsounds.common

import com.dorvaria.sleepsounds.domain.Ambiance
import com.dorvaria.sleepsounds.domain.AmbianceStyle
import com.dorvaria.sleepsounds.domain.SoundTrackSession

fun Ambiance.clone(): Ambiance {
    // mapValues keeps each key and gives every session its own copy(). toMutableMap then makes a
    // new map, so adding or removing sessions on the clone leaves the original's map untouched.
    return Ambiance(
        this.id,
        this.remoteId,
        this.name,
        this.categoryName,
        this.style.let {
            // A new AmbianceStyle with new color scheme, picture and filter objects, so editing
            // the clone's style never reaches the original.
            AmbianceStyle(
                it.id,
                it.foregroundColor,
                AmbianceStyle.ColorScheme(
                    it.colorScheme.startColor,
                    it.colorScheme.endColor,
                    it.colorScheme.solidColor,
                    it.colorScheme.darkScheme,
                ),
                AmbianceStyle.Picture(it.picture.compact, it.picture.background),
                AmbianceStyle.Filter(
                    it.filter.brightness,
                    it.filter.contrast,
                    it.filter.saturation,
                )
            )
        },
        this.userGenerated,
        this.soundTrackSessions.mapValues { (k, entry) -> entry.copy() }.toMutableMap()
    )
}
