/*
 * Pairs a named track session with its category and active flag.
 */
package com.dorvaria.sleepsounds.domain

data class SoundTile(
    var name: String,
    var soundTrackSession: SoundTrackSession,
    var categoryName: String,
    var isActive: Boolean
)
