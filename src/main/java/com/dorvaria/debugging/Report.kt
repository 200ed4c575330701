/*
 * Wraps android.util.Log so each debug, info, error or wtf call is written only when the policy is
 * not Ignore; errors log the throwable's message with its stack trace.
 */
package com.dorvaria.debugging

import android.util.Log

/**
 * Writes the managers' reports to Logcat, unless the policy is [DebuggingPolicy.Ignore].
 */
class Report(private val policy: DebuggingPolicy) {

    private val enabled get() = policy !is DebuggingPolicy.Ignore

    fun d(tag: String, msg: String) {
        if (enabled) Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        if (enabled) Log.i(tag, msg)
    }

    fun e(tag: String, throwable: Throwable) {
        if (enabled) Log.e(tag, throwable.message, throwable)
    }

    fun wtf(tag: String, msg: String) {
        if (enabled) Log.wtf(tag, msg)
    }
}
