/*
 * Decides when to show the in-app review prompt and starts it. Each construction counts one use in
 * a private preferences store and records the first-use time once. isEligibleForRating compares
 * elapsed time and the use count with the constructor thresholds, measured from the first use
 * until a prompt is recorded and from the last prompt after that. promptIfEligible requests review
 * info and launches the flow on the context; on completion it runs the onPrompted callback, stores
 * the prompt time and version code, and resets the use count.
 */
package com.evrodex.tvguideengine.ui.common

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.dorvaria.sleepsounds.common.logD
import java.util.concurrent.TimeUnit

/**
 * minUseTimes counts constructions since the last recorded prompt; minDays and minDaysReprompt are
 * turned into milliseconds through timeUnit; repromptForDifferentVersionOnly adds a newer-version
 * check to re-prompts only.
 */
class RatingManager(
    internal val context: Context,
    private val minUseTimes: Int = 1,
    private val minDays: Int = 1,
    private val minDaysReprompt: Int = 1,
    private val repromptForDifferentVersionOnly: Boolean = false,
) {

    companion object {
        private const val PREF_NAME = "rating_manager"
        private const val PREF_KEY_USE_TIMES = "use_times"
        private const val PREF_KEY_FIRST_USE_TIME = "first_use_time"
        private const val PREF_KEY_LAST_RATING_TIME_MILLIS = "last_rating_time"
        private const val PREF_KEY_LAST_RATED_VERSION_CODE = "last_rated_version_code"

        private val timeUnit = TimeUnit.DAYS

        const val TAG = "ratingManager"
    }

    /**
     * Held only in memory and null until onPrompted is called, so it must be set before a flow
     * completes to run.
     */
    private var onPrompted: (() -> Unit)? = null
    private val applicationContext: Context = context.applicationContext

    /**
     * applicationContext must stay declared above this block, since properties initialize in order
     * and markOneUse reads preferences through it.
     */
    init {
        markOneUse()
        logInternals()
    }

    private val ratingPref: SharedPreferences
        get() = applicationContext.getSharedPreferences(
            PREF_NAME,
            Context.MODE_PRIVATE
        )

    /**
     * Falls back to -1 on any failure, so with a stored -1 the check -1 < -1 is false and
     * version-restricted re-prompts stop.
     */
    private val versionCode: Int
        get() = try {
            context.packageManager.getPackageInfo(
                context.packageName,
                0
            ).versionCode
        } catch (e: Exception) {
            -1
        }

    private val lastRatedVersionCode: Int
        get() = ratingPref.getInt(PREF_KEY_LAST_RATED_VERSION_CODE, -1)

    private val currentUseTimes: Int
        get() = ratingPref.getInt(PREF_KEY_USE_TIMES, 0)

    private val firstUseTimeMillis: Long
        get() = ratingPref.getLong(PREF_KEY_FIRST_USE_TIME, -1)

    private val lastRatingTimeMillis: Long
        get() = ratingPref.getLong(PREF_KEY_LAST_RATING_TIME_MILLIS, -1)

    fun isEligibleForRating(): Boolean = when {
        lastRatingTimeMillis == -1L -> {
            // Thresholds are converted with timeUnit, so with DAYS a value of 2 gives 2 *
            // 86,400,000 = 172,800,000 ms.
            firstUseTimeMillis > -1 &&
                System.currentTimeMillis() - firstUseTimeMillis > timeUnit.toMillis(
                minDays.toLong()
            )
                && currentUseTimes >= minUseTimes
        }
        else -> {
            // With minDaysReprompt 1, a prompt recorded 90,000,000 ms ago passes (more than
            // 86,400,000); with the version flag set, rated version 5 against current 5 fails.
            System.currentTimeMillis() - lastRatingTimeMillis > timeUnit.toMillis(
                minDaysReprompt.toLong()
            )
                && currentUseTimes >= minUseTimes
                && if (repromptForDifferentVersionOnly) lastRatedVersionCode < versionCode else true
        }
    }

    private fun markOneUse() {
        // -1 is the unset sentinel, so the first-use time is written once and never moved.
        if (firstUseTimeMillis == -1L) {
            // set first use to be current date
            val editor = ratingPref.edit()
            editor.putLong(PREF_KEY_FIRST_USE_TIME, System.currentTimeMillis())
            editor.apply()
        }
        incrementUseTimes()
    }

    private fun incrementUseTimes() {
        // increase use count by one
        val editor = ratingPref.edit()
        // Reads the current count and writes count + 1; apply updates the in-memory values at once
        // and writes to disk in the background.
        editor.putInt(PREF_KEY_USE_TIMES, currentUseTimes + 1)
        editor.apply()
    }

    private fun markAsShown() {
        val editor = ratingPref.edit()
        editor.putLong(PREF_KEY_LAST_RATING_TIME_MILLIS, System.currentTimeMillis())
        editor.putInt(PREF_KEY_LAST_RATED_VERSION_CODE, versionCode)
        // Resetting the count means the next prompt needs minUseTimes fresh uses as well as the
        // reprompt delay.
        editor.putInt(PREF_KEY_USE_TIMES, 0)
        editor.apply()
    }

    private fun showGoogleRatingFlow(
        completeListener: (result: Boolean) -> Unit,
    ) {
        val manager = ReviewManagerFactory.create(applicationContext)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { request ->
            if (request.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo: ReviewInfo = request.result
                logD("ratingManager: review info successful")

                // The context must be an Activity; any other Context makes this cast throw inside
                // the listener.
                val flow = manager.launchReviewFlow(context as Activity, reviewInfo)
                flow.addOnCompleteListener { _ ->
                    completeListener.invoke(true)
                    logD("ratingManager: flow shown")
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                }
            } else {
                // Reports false when review info could not be obtained, so promptIfEligible leaves
                // the time, version and count unchanged.
                completeListener.invoke(false)
                logD("ratingManager: there was a problem with google flow")
            }
        }
    }

    fun promptIfEligible() {
        Log.d(TAG, "prompt if eligible triggered")
        if (isEligibleForRating()) {
            // The result arrives in a completion listener, so markAsShown runs after this method
            // has returned, not during it.
            showGoogleRatingFlow { result ->
                if (result) {
                    onPrompted?.invoke()
                    markAsShown()
                }
                /**
                 * if the review flow could not be started we do nothing
                 * therefore we keep the counter as is, once the flow completes we reset it by marking as shown
                 */
            }
        }
    }

    fun onPrompted(
        block: () -> Unit,
    ) {
        onPrompted = block
    }

    /**
     * Runs after markOneUse, so the logged count and eligibility already include this
     * construction.
     */
    private fun logInternals() {
        logD(
            "ratingManager: " +
                " currentUseTimes:" + currentUseTimes
                + "  |  firstUseTime:" + firstUseTimeMillis
                + "  |  lastUseTime: " + lastRatingTimeMillis
                + "  |  lastVersionCode: " + lastRatedVersionCode
        )
        logD(
            "ratingManager: " +
                " minUseTimes:" + minUseTimes
                + "  |  minDays:" + minDays
                + "  |  repromptDays: " + minDaysReprompt
                + "  |  repromptForLater: " + repromptForDifferentVersionOnly
        )
        logD(
            "isEligibleForRating: ${isEligibleForRating()}"
        )
    }
}
