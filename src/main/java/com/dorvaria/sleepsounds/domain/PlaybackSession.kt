/*
 * Groups a session's title, category, background image, editable flag and track sessions.
 */
package com.dorvaria.sleepsounds.domain

data class PlaybackSession(
    var title: String,
    var category: String,
    var backgroundImage: String,
    var editable: Boolean,
    var sounds: List<SoundTrackSession>
)
