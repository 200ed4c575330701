package com.dorvaria.sleepsounds.data.model

/**
 * contrast, brightness and saturation have no defaults, so every construction must pass them,
 * though null is allowed. Each property can be null, so callers must handle absent values.
 */
data class AmbianceDM(
    var ownerUid: String? = null,
    var remoteId: String? = null,
    var name: String? = null,
    var styleId: String? = null,
    var categoryName: String? = null,
    var compactPicture: String? = null,
    var blurredPicture: String? = null,
    var startColor: String? = null,
    var endColor: String? = null,
    var solidColor: String? = null,
    var darkScheme: Boolean? = null,
    var foregroundColor: String? = null,
    var contrast: Float?,
    var brightness: Float?,
    var saturation: Float?,
    var userGenerated: Boolean? = null,
    var soundTrackSessions: MutableMap<String, SoundTrackSessionDM>? = null
) {
    // Kept out of the constructor, so it takes no part in equals, hashCode, toString and copy.
    var id: Int = 0
}
