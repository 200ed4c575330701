package com.dorvaria.sleepsounds

import android.content.Context
import com.evrodex.tvguideengine.ui.common.RatingManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RatingJobTest {

    @Before
    fun setUp() = Host.reset()

    private val day = 24 * 3600_000L
    /**
     * Taken once per test; every offset below counts back from it.
     */
    private val now = System.currentTimeMillis()
    /**
     * Getter, so it reads the preferences of the app after reset.
     */
    private val prefs get() = Host.app.getSharedPreferences("rating_manager", Context.MODE_PRIVATE)

    /** Play's review manager binds the store's review service; nothing answers it here, so the flow never completes. */
    private fun reviewRequested() = generateSequence { shadowOf(Host.app).nextStartedService }
        .any { it.action == "com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE" && it.`package` == "com.android.vending" }

    /** A launch that reaches the uses (2) and the first-use time (3 days by default) asks the review flow; unanswered, nothing is marked shown. */
    @Test
    fun launchAsksReviewFlowOnceUsesAndTimeReached() {
        // Four days is past the 3-day default, and launching turns the 1 use into 2.
        prefs.edit().putLong("first_use_time", now - 4 * day).putInt("use_times", 1).commit()
        Host.launch()
        assertTrue(reviewRequested())
        assertEquals(2, prefs.getInt("use_times", 0))
        // With no answer from the review flow, no last-rating time is written.
        assertFalse(prefs.contains("last_rating_time"))
    }

    /** First prompt: enough uses and time since first use; reprompt: enough uses, 60 days since the last and (default config) a newer version. */
    @Test
    fun eligibilityRules() {
        val activity = Host.launch().get()
        assertFalse(reviewRequested())
        // Read by reflection because the field is private to MainActivity.
        val rating = MainActivity::class.java.getDeclaredField("ratingManager").apply { isAccessible = true }.get(activity) as RatingManager
        val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        fun eligible(uses: Int, firstUseDays: Int, lastRatingDays: Int? = null, ratedVersion: Int = version - 1): Boolean {
            // clear() first so keys from the previous case do not leak; commit() writes before the
            // check runs.
            prefs.edit().clear().putInt("use_times", uses).putLong("first_use_time", now - firstUseDays * day).apply {
                lastRatingDays?.let { putLong("last_rating_time", now - it * day).putInt("last_rated_version_code", ratedVersion) }
            }.commit()
            return rating.isEligibleForRating()
        }
        // One use, below the 2 needed.
        assertFalse(eligible(1, 4))
        // Two days since first use, below the 3 needed.
        assertFalse(eligible(5, 2))
        assertTrue(eligible(2, 4))
        // 59 days since the last prompt, below 60.
        assertFalse(eligible(5, 200, lastRatingDays = 59))
        assertTrue(eligible(2, 200, lastRatingDays = 61))
        assertFalse(eligible(1, 200, lastRatingDays = 61))
        // A version already rated blocks a reprompt.
        assertFalse(eligible(5, 200, lastRatingDays = 61, ratedVersion = version))
    }
}
