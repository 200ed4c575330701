// Stand-in for AdMob's FullScreenContentCallback: the full-screen ad callbacks, each doing nothing unless overridden.
package com.google.android.gms.ads

open class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError?) {}
    open fun onAdDismissedFullScreenContent() {}
}
