// Stand-in for the Facebook SDK's AppEventsLogger (a plain stand-in): events go to Logcat.
package com.facebook.appevents

import android.content.Context
import android.os.Bundle
import android.util.Log

class AppEventsLogger private constructor() {

    companion object {
        private const val TAG = "AppEventsLogger"

        @JvmStatic
        fun newLogger(context: Context) = AppEventsLogger()
    }

    fun logEvent(eventName: String, parameters: Bundle?) {
        Log.i(TAG, "logEvent $eventName ${parameters ?: ""}")
    }
}
