/*
 * Pairs a track with its volume, which defaults to 50.
 */
package com.dorvaria.sleepsounds.domain

import java.io.Serializable

data class SoundTrackSession(
    var soundTrack: SoundTrack,
    var volume: Int = 50
): Serializable
