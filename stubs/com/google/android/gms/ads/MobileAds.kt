// Stand-in for AdMob's MobileAds (Google Mobile Ads SDK): initialising only writes a Logcat line.
package com.google.android.gms.ads

import android.content.Context
import android.util.Log

object MobileAds {
    fun initialize(context: Context) {
        Log.i(STAND_IN_TAG, "MobileAds initialized for ${context.packageName}")
    }
}

internal const val STAND_IN_TAG = "AdMobStandIn"
