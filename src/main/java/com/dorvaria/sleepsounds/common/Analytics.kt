/*
 * Adds logEvent overloads to Firebase Analytics and the Facebook app events logger, so callers
 * fill event parameters in a Bundle lambda instead of building the Bundle themselves.
 */
package com.dorvaria.sleepsounds.common

import android.os.Bundle

import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics

fun FirebaseAnalytics.logEvent(eventName: String, block: (Bundle.() -> Unit)? = null) {
    // With no block, the event is logged with null parameters. Otherwise a fresh Bundle is filled
    // by the block first.
    val param = if (block != null) {
        val bundle = Bundle()
        block(bundle)
        bundle
    } else null
    logEvent(eventName, param)
}

fun AppEventsLogger.logEvent(eventName: String, block: (Bundle.() -> Unit)? = null) {
    val param = if (block != null) {
        val bundle = Bundle()
        block(bundle)
        bundle
    } else null
    logEvent(eventName, param)
}
