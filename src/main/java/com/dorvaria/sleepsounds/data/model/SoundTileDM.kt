/*
 * Pairs a required track ID with an optional category name and volume for one sound tile.
 */
package com.dorvaria.sleepsounds.data.model

data class SoundTileDM(
    var trackId: String,
    var categoryName: String?,
    var volume: Int?
)
