// Stand-in for AdMob's AppOpenAd: a load reports a loaded ad, a show writes a Logcat line
// ("app open ad shown") and reports showed then dismissed; callbacks are posted to the main Looper.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

class AppOpenAd private constructor() {

    abstract class AppOpenAdLoadCallback {
        open fun onAppOpenAdLoaded(ad: AppOpenAd) {}
        open fun onAppOpenAdFailedToLoad(loadAdError: LoadAdError?) {}
    }

    fun show(activity: Activity, callback: FullScreenContentCallback) {
        Log.i("AdMobStandIn", "app open ad shown")
        val handler = Handler(Looper.getMainLooper())
        handler.post { callback.onAdShowedFullScreenContent() }
        handler.post { callback.onAdDismissedFullScreenContent() }
    }

    companion object {
        const val APP_OPEN_AD_ORIENTATION_PORTRAIT = 1

        fun load(context: Context, adUnitId: String, request: AdRequest, orientation: Int, callback: AppOpenAdLoadCallback) {
            // Always loads, ignoring unit and orientation; AdMob loads can fail.
            Handler(Looper.getMainLooper()).post { callback.onAppOpenAdLoaded(AppOpenAd()) }
        }
    }
}
