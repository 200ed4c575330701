/*
 * Every property is nullable and defaults to null, so it can be built with no arguments.
 */
package com.dorvaria.sleepsounds.data.model

/**
 * Unlike in AmbianceDM, id is a constructor String, so it counts in equals and copy.
 */
data class AmbianceNM(
    var id: String? = null,
    var ownerUid: String? = null,
    var name: String? = null,
    var categoryName: String? = null,
    var style: String? = null,
    var userGenerated: Boolean? = null,
    var soundTrackSessions: MutableMap<String, SoundTrackSessionDM>? = null,
)
