// Stand-in for AdMob's InterstitialAd: a load reports loaded, a show writes a Logcat line
// ("interstitial shown") and reports opened then closed; callbacks are posted to the main Looper
// and go to the listener set at that time.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null

    private val handler = Handler(Looper.getMainLooper())
    private var loaded = false

    /**
     * Always reports loaded, never onAdFailedToLoad; AdMob loads can fail.
     */
    fun loadAd(request: AdRequest) {
        handler.post {
            loaded = true
            adListener?.onAdLoaded()
        }
    }

    fun show() {
        if (!loaded) {
            Log.w(STAND_IN_TAG, "interstitial $adUnitId not loaded, not shown")
            return
        }
        loaded = false
        Log.i(STAND_IN_TAG, "interstitial shown")
        handler.post { adListener?.onAdOpened() }
        handler.post { adListener?.onAdClosed() }
    }
}
