/*
 * Builds domain sound tiles from stored tiles by resolving each trackId in soundTracks, with every
 * new tile inactive. A tile with an unknown track, a null volume or a null category becomes null
 * and is dropped from lists.
 */
package com.dorvaria.sleepsounds.mappers

import android.util.Log
import com.dorvaria.sleepsounds.data.model.SoundTileDM
import com.dorvaria.sleepsounds.data.soundTracks
import com.dorvaria.sleepsounds.domain.SoundTile
import com.dorvaria.sleepsounds.domain.SoundTrackSession

/**
 * Convert SoundTileDM to SoundTile
 */
fun SoundTileDM.toSoundTile(): SoundTile? {
    return try {
        // An unknown trackId already throws here, before the tile is built, and the catch turns
        // that into null.
        Log.d("soundTileMapper", soundTracks[trackId]!!.title)

        SoundTile(
                name = soundTracks[trackId]!!.title,
                soundTrackSession = SoundTrackSession(soundTracks[trackId]!!, volume!!),
                categoryName = categoryName!!,
                isActive = false)
    } catch (ex: Exception) {
        null
    }
}

fun List<SoundTileDM>.toSoundTiles(): List<SoundTile> =
        mapNotNull { it.toSoundTile() }
