// Stand-in for AdMob's AdListener: the interstitial callbacks, each doing nothing unless overridden.
package com.google.android.gms.ads

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError?) {}
    open fun onAdOpened() {}
    open fun onAdClosed() {}
}
