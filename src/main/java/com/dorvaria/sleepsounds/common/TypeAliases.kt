/*
 * Aliases naming ids; SoundId keys the pools' playersInUse maps.
 */
package com.dorvaria.sleepsounds.common

typealias SoundResId = Int
typealias SoundId = String
typealias TrackId = String
