// Stand-in for Firebase Analytics' FirebaseAnalytics (a plain stand-in): events go to Logcat.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }

    fun logEvent(name: String, params: Bundle?) {
        Log.i(TAG, "logEvent $name ${params ?: ""}")
    }
}
