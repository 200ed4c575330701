/*
 * Holds a track ID and volume for one session entry; both start null.
 */
package com.dorvaria.sleepsounds.data.model

data class SoundTrackSessionDM(
    var trackId: String? = null,
    var volume: Int? = null
)
