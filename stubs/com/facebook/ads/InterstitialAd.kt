// Stand-in for Facebook Audience Network's InterstitialAd: a load reports loaded, a show writes a
// Logcat line ("interstitial shown") and reports displayed then dismissed; callbacks are posted to
// the main Looper. An ad not loaded, already shown or destroyed is invalidated.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

class InterstitialAd(context: Context, placementId: String) : Ad {

    class InterstitialLoadAdConfig internal constructor(internal val listener: InterstitialAdListener?)

    class InterstitialAdLoadConfigBuilder internal constructor() {
        private var listener: InterstitialAdListener? = null

        fun withAdListener(listener: InterstitialAdListener) = apply { this.listener = listener }

        fun build() = InterstitialLoadAdConfig(listener)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: InterstitialAdListener? = null
    private var loaded = false
    private var destroyed = false

    val isAdInvalidated: Boolean get() = !loaded || destroyed

    fun buildLoadAdConfig() = InterstitialAdLoadConfigBuilder()

    fun loadAd(config: InterstitialLoadAdConfig) {
        listener = config.listener
        handler.post {
            if (destroyed) return@post
            loaded = true
            listener?.onAdLoaded(this)
        }
    }

    /**
     * Showing never calls onLoggingImpression in this stub, unlike Audience Network, which reports
     * the impression.
     */
    fun show(): Boolean {
        if (isAdInvalidated) return false
        loaded = false
        Log.i(STAND_IN_TAG, "interstitial shown")
        handler.post { listener?.onInterstitialDisplayed(this) }
        handler.post { listener?.onInterstitialDismissed(this) }
        return true
    }

    fun destroy() {
        destroyed = true
        listener = null
    }
}
