// Stand-in for Firebase Crashlytics' FirebaseCrashlytics (a plain stand-in): non-fatal exceptions
// go to Logcat.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }

    fun recordException(throwable: Throwable) {
        Log.e(TAG, "recordException", throwable)
    }
}
