/*
 * Sends a caught throwable to Firebase Crashlytics as a non-fatal report.
 */
package com.dorvaria.sleepsounds.common

import com.google.firebase.crashlytics.FirebaseCrashlytics

fun reportCrashToFirebase(e: Throwable) = FirebaseCrashlytics.getInstance().recordException(e)
