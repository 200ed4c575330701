// Stand-in for AdMob's AdError and LoadAdError: an error message.
package com.google.android.gms.ads

open class AdError(val message: String?)

class LoadAdError(message: String?) : AdError(message)
