/*
 * Collects app-wide constants: request codes, defaults for ambiances and users, network tags,
 * playback and ad settings, and three ad cost values read live from remote config.
 */
package com.dorvaria.sleepsounds.common

import com.dorvaria.sleepsounds.remoteconfig.RemoteConfigProvider

/**
 * Request codes run from 100 to 107 with no repeats. A new code must differ from all of them, or
 * results from two flows become indistinguishable.
 */
const val RC_SIGN_IN = 100
const val RC_PLAYER_OPERATIONS = 101
const val RC_STYLE_SELECTION = 102
const val RC_VIEW_PROFILE = 103
const val RC_IMAGE_CAPTURE = 104
const val RC_IMAGE_SELECTION = 105
const val RC_SUBSCRIBE = 106

const val RC_OPEN_STORE_SUB_SETTINGS = 107

/**
 * An ARGB hex color string, translucent black.
 */
const val DEFAULT_FOREGROUND_COLOR = "#52000000"
const val DEFAULT_USER_NAME = "Anonymous"
const val DEFAULT_USER_PROFILE_PIC = "http://"

const val TAG_NETWORK_PREDEFINED_AMBIANCES = "predefined_ambiances"
const val TAG_NETWORK_USER_AMBIANCES = "user_ambiances"

const val DEFAULT_AMBIANCE_CATEGORY = "General"
const val DEFAULT_AMBIANCE_ID = -1

const val NC_PLAYBACK = "com.evrodex.perfect.playback_channel"

const val MAX_SIMULTANEOUS_STREAMS = 8

const val PRIVACY_POLICY_URL = "http://privacy.company.example/sleep_sounds"

const val ADMOB_TEST_ID_APP_OPEN_AD = "ca-app-pub-3940256099942544/3419835294"
const val ADMOB_TEST_ID_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712"

const val DEFAULT_BG_PICTURE_REF = "images/default/bg.jpg"

/**
 * Each access reads the current remote config, so the value follows config updates instead of
 * being fixed when the file loads. This needs RemoteConfigProvider to be ready whenever the value
 * is read.
 */
val AD_HIGH_COST
    get() = RemoteConfigProvider.getInstance().data.adConfig.interstitialSettings.highCost
val AD_MEDIUM_COST
    get() = RemoteConfigProvider.getInstance().data.adConfig.interstitialSettings.mediumCost
val AD_LOW_COST
    get() = RemoteConfigProvider.getInstance().data.adConfig.interstitialSettings.lowCost
