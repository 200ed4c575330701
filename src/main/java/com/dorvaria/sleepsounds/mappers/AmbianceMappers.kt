/*
 * Converts ambiances between the stored model (AmbianceDM), the network model (AmbianceNM) and the
 * domain Ambiance. Reading a stored ambiance checks its required fields, parses its color strings
 * into color ints and rebuilds each sound session from the soundTracks lookup. Any failure turns
 * that ambiance into null, and the list version drops it. The network form carries only a style
 * id, so turning it back into AmbianceDM needs a style map to copy colors, pictures and filter
 * values inline. Writing a domain ambiance back turns colors into strings and keeps only the track
 * id and volume of each session.
 */
package com.dorvaria.sleepsounds.mappers

import android.graphics.Color
import com.dorvaria.sleepsounds.common.colorIntToString
import com.dorvaria.sleepsounds.common.mapValuesNotNull
import com.dorvaria.sleepsounds.data.model.AmbianceDM
import com.dorvaria.sleepsounds.data.model.AmbianceNM
import com.dorvaria.sleepsounds.data.model.AmbianceStyleDM
import com.dorvaria.sleepsounds.data.model.SoundTrackSessionDM
import com.dorvaria.sleepsounds.data.soundTracks
import com.dorvaria.sleepsounds.domain.Ambiance
import com.dorvaria.sleepsounds.domain.AmbianceStyle
import com.dorvaria.sleepsounds.domain.SoundTrack
import com.dorvaria.sleepsounds.domain.SoundTrackSession

/**
 * The result is null instead of an exception whenever a required field is null or a color string
 * cannot be parsed by Color.parseColor, for example "#12".
 */
fun AmbianceDM.toAmbiance(userCategoryName: String): Ambiance? {
    return try {
        validateAmbianceDM(this)

        // User-generated ambiances take the caller's userCategoryName, while others keep their
        // stored categoryName; with userGenerated true and userCategoryName "Mine", categoryName
        // becomes "Mine".
        Ambiance(
            id = id,
            remoteId = remoteId,
            name = name!!,
            categoryName = if (userGenerated!!) userCategoryName else categoryName!!,
            style = AmbianceStyle(
                id = styleId!!,
                foregroundColor = Color.parseColor(foregroundColor!!),
                colorScheme = AmbianceStyle.ColorScheme(
                    startColor = Color.parseColor(startColor!!),
                    endColor = Color.parseColor(endColor!!),
                    solidColor = Color.parseColor(solidColor!!),
                    darkScheme = darkScheme!!
                ),
                picture = AmbianceStyle.Picture(compactPicture!!, blurredPicture!!),
                filter = AmbianceStyle.Filter(brightness!!, contrast!!, saturation!!)
            ),
            userGenerated = userGenerated!!,
            soundTrackSessions = soundTrackSessions!!.mapValuesNotNull {
                // Title, icon and sound resources come from the soundTracks lookup rather than the
                // stored session, and a trackId with no entry there yields null instead of a
                // session.
                val track = soundTracks[it.trackId]
                if (track != null) {
                    SoundTrackSession(
                        SoundTrack(it.trackId!!, track.title, track.iconResId, track.soundResId),
                        it.volume!!
                    )
                } else null
            }.toMutableMap()
        )
    } catch (ex: Exception) {
        // Catches every exception from the steps above, whether from a null field, a bad color or
        // a null volume, so one broken record cannot stop a whole list from loading.
        null
    }
}

/**
 * Ambiances that fail to map are dropped, so five records with one bad color string give four
 * ambiances.
 */
fun List<AmbianceDM>.toAmbiances(userCategoryName: String) : List<Ambiance> =
    mapNotNull { it.toAmbiance(userCategoryName) }

/**
 * The local id is not sent, remoteId becomes the network id, and the style goes out only as
 * styleId.
 */
fun AmbianceDM.toAmbianceNM(): AmbianceNM = AmbianceNM(
    id = remoteId, ownerUid = ownerUid, name = name, categoryName = categoryName, style = styleId,
    userGenerated = userGenerated, soundTrackSessions = soundTrackSessions
)

/**
 * Returns null when the style id is missing from styles, because the style lookup then throws. The
 * style's backgroundPicture fills blurredPicture.
 */
fun AmbianceNM.toAmbianceDM(styles: Map<String, AmbianceStyleDM>): AmbianceDM? =
     try {
         AmbianceDM(
             ownerUid = ownerUid, remoteId = id, name = name, styleId = styles[style]!!.styleId,
             categoryName = this.categoryName, compactPicture = styles[style]!!.compactPicture,
             blurredPicture = styles[style]!!.backgroundPicture, startColor = styles[style]!!.startColor,
             endColor = styles[style]!!.endColor, solidColor = styles[style]!!.solidColor,
             darkScheme = styles[style]!!.darkScheme, foregroundColor = styles[style]!!.foregroundColor,
             contrast = styles[style]!!.contrast, brightness = styles[style]!!.brightness,
             saturation = styles[style]!!.saturation, userGenerated = userGenerated,
             soundTrackSessions = this.soundTrackSessions
         )
     } catch (ex: Exception) {
         null
     }

fun Ambiance.toAmbianceDM(ownerId: String?): AmbianceDM {
    return AmbianceDM(
        remoteId = remoteId,
        ownerUid = ownerId,
        name = name,
        categoryName = categoryName,
        compactPicture = style.picture.compact,
        blurredPicture = style.picture.background,
        startColor = colorIntToString(style.colorScheme.startColor),
        endColor = colorIntToString(style.colorScheme.endColor),
        solidColor = colorIntToString(style.colorScheme.solidColor),
        darkScheme = style.colorScheme.darkScheme,
        styleId = style.id,
        foregroundColor = colorIntToString(style.foregroundColor),
        brightness = style.filter.brightness,
        contrast = style.filter.contrast,
        saturation = style.filter.saturation,
        userGenerated = userGenerated,
        soundTrackSessions = soundTrackSessions.mapValues {
            // Only the track id and volume are stored; the rest of the track is rebuilt from
            // soundTracks when read.
            SoundTrackSessionDM(
                it.value.soundTrack.trackId,
                it.value.volume
            )
        }.toMutableMap()
    ).apply {
        // The domain id is set on the built model after construction, apart from remoteId.
        id = this@toAmbianceDM.id
    }
}


/**
 * True only when name, both pictures and categoryName are non-empty, there is at least one sound
 * session and userGenerated is true. A null in any of these fields throws instead.
 */
private fun validateAmbianceDM(ambianceDM: AmbianceDM): Boolean =
    ambianceDM.name!!.isNotEmpty() && ambianceDM.blurredPicture!!.isNotEmpty() &&
            ambianceDM.categoryName!!.isNotEmpty() && ambianceDM.compactPicture!!.isNotEmpty() &&
            ambianceDM.soundTrackSessions!!.isNotEmpty() && ambianceDM.userGenerated!!
