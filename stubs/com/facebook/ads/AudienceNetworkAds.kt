// Stand-in for Facebook Audience Network's AudienceNetworkAds: initialising only writes a Logcat line.
package com.facebook.ads

import android.content.Context
import android.util.Log

object AudienceNetworkAds {
    fun initialize(context: Context) {
        Log.i(STAND_IN_TAG, "AudienceNetworkAds initialized for ${context.packageName}")
    }
}

internal const val STAND_IN_TAG = "AudienceNetworkStandIn"
