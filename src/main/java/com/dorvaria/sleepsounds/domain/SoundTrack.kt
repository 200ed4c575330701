/*
 * Describes one sound: id, title, and its icon and sound resource ids.
 */
package com.dorvaria.sleepsounds.domain

import java.io.Serializable

data class SoundTrack(
    var trackId: String,
    var title: String,
    var iconResId: Int,
    var soundResId: Int
): Serializable
