package com.dorvaria.sleepsounds

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvaria.sleepsounds.common.PerfectLoopMediaPlayerPool.Status
import com.dorvaria.sleepsounds.remoteconfig.AdConfig
import com.dorvaria.sleepsounds.remoteconfig.AppOpenSettings
import com.dorvaria.sleepsounds.remoteconfig.AppStyleConfig
import com.dorvaria.sleepsounds.remoteconfig.RatingConfig
import com.dorvaria.sleepsounds.remoteconfig.RemoteConfigData
import com.dorvaria.sleepsounds.remoteconfig.RemoteConfigProvider
import com.evrodex.tvguideengine.ui.common.RatingManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

private const val AD = "interstitial shown"
private const val APP_OPEN = "app open ad shown"
private const val PROMPT = "prompt if eligible triggered"

/**
 * Advances the main looper's clock. A value of 0 runs only the tasks that are already due.
 */
private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** The remote config stand-in points at [values]; RemoteConfigProvider fetches them, as after an earlier start. */
private fun fetch(vararg values: Pair<String, Any>) {
    // Host.reset() clears the provider singleton, so getInstance() builds a new one that reads
    // this file. idleFor(0) delivers the fetch result.
    Host.file("stubs.firebase.remoteconfig", Gson().toJson(values.toMap()))
    RemoteConfigProvider.getInstance()
    idleFor(0)
}

/**
 * Starts from the default ad config, so only the fields set in [change] differ.
 */
private fun ads(change: AdConfig.() -> Unit) = "adsConfig" to RemoteConfigData.getDefaultConfig().adConfig.apply(change)

/** The wanted Logcat lines (stand-ins, analytics events, rating manager) in the order written. */
private fun logs(vararg wanted: String) = ShadowLog.getLogs().mapNotNull { log -> wanted.firstOrNull { it in log.msg } }

private fun plays() = logs("play_ambiance", "play_sound", "pause_player", "resume_player", AD)

/** Taps the item of the list [listId] that shows [text] (on a sound tile, the tile itself). */
private fun tap(activity: Activity, listId: Int, text: String) {
    // On sound tiles the click listener sits on the soundTileView child, so that child is clicked
    // when present.
    Steps.item(activity, listId, text).let { it.findViewById<View?>(R.id.soundTileView) ?: it }.performClick()
    Host.settle(activity)
}

private fun playerTitle(activity: Activity) = activity.findViewById<TextView>(R.id.playerCollapsedTitle).text.toString()

@RunWith(RobolectricTestRunner::class)
class AdsJobTest {

    @Before
    @After
    fun reset() = Host.reset()

    /** Ambiances from Home cost 3; the second reaches 6: player paused, interstitial shown, then the play goes on. */
    @Test
    fun interstitialAtTriggerCountThenThePlayGoesOn() {
        val activity = Host.launch().get()
        tap(activity, R.id.homeRecyclerView, "Summer Creek")
        // One ambiance costs 3. The second brings the count to 6, which pauses the player, shows
        // the ad, plays the ambiance and resets the count to 0.
        assertEquals(3, activity.interAdManager!!.currentCount)
        tap(activity, R.id.homeRecyclerView, "Night Harbor")
        assertEquals(listOf("play_ambiance", "pause_player", AD, "play_ambiance"), plays())
        assertEquals(0, activity.interAdManager!!.currentCount)
        assertEquals("Night Harbor", playerTitle(activity))
        assertEquals(Status.Playing, Host.service.mMediaPlayerPool.playerStatus)
    }

    /** Sounds from the Sounds tab cost 1; the one reaching 6 waits for the ad, then resumes and adds its sound. */
    @Test
    fun soundReachingTriggerCountResumesAfterTheAd() {
        val activity = Host.launch().get()
        tap(activity, R.id.homeRecyclerView, "Summer Creek")
        activity.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.navigation_sounds
        tap(activity, R.id.soundsRecyclerView, "Forest")
        // The count is 3 + 1 = 4. Firecamp makes 5, and Night reaches 6 and waits for the ad.
        assertEquals(4, activity.interAdManager!!.currentCount)
        tap(activity, R.id.soundsRecyclerView, "Firecamp")
        tap(activity, R.id.soundsRecyclerView, "Night")
        assertEquals(listOf("play_ambiance", "play_sound", "play_sound", "pause_player", AD, "resume_player", "play_sound"), plays())
        // The badge already counts Night, so its sound was added after the resume.
        assertEquals("5", activity.findViewById<TextView>(R.id.playerSoundsCount).text.toString())
        assertEquals(Status.Playing, Host.service.mMediaPlayerPool.playerStatus)
    }

    private fun appOpen(strategy: String) {
        fetch(ads { appOpenSettings = AppOpenSettings(true, strategy, 1000) })
        // onCreate runs again so the application reads the fetched config and builds
        // appOpenManager.
        Host.app.onCreate()
    }

    /** Enabled with "cold": the app-open ad comes on MainActivity's cold start after its delay, the rating prompt after it. */
    @Test
    fun appOpenAdOnColdStartThenTheRatingPrompt() {
        appOpen("cold")
        assertNotNull(Host.app.appOpenManager)
        Host.launch()
        // Nothing is logged until the looper advances one second.
        assertEquals(emptyList<String>(), logs(APP_OPEN, PROMPT))
        idleFor(1)
        assertEquals(listOf(APP_OPEN, PROMPT), logs(APP_OPEN, PROMPT))
    }

    /** With "hot": nothing on the cold start, the rating prompt at once; the ad on the return from the background. */
    @Test
    fun hotStrategyShowsOnReturnOnly() {
        appOpen("hot")
        val controller = Host.launch()
        idleFor(1)
        assertEquals(listOf(PROMPT), logs(APP_OPEN, PROMPT))
        // Stopping and restarting the activity counts as going to the background and coming back.
        controller.pause().stop().restart().resume()
        idleFor(0)
        assertEquals(listOf(PROMPT, APP_OPEN), logs(APP_OPEN, PROMPT))
    }

    /** No manager with the default (disabled) config, nor for a premium user. */
    @Test
    fun noAppOpenManagerWhenDisabledOrPremium() {
        Host.app.onCreate()
        assertNull(Host.app.appOpenManager)
        // The premium flag is set after reset so that it survives into the second onCreate.
        Host.reset()
        Host.app.sharedPrefRepository.setIsPremiumUser(true)
        appOpen("cold")
        assertNull(Host.app.appOpenManager)
    }
}

@RunWith(RobolectricTestRunner::class)
class RemoteConfigJobTest {

    @Before
    @After
    fun reset() = Host.reset()

    /** Fetched values reach Home's span count, MainActivity's RatingManager and its (absent) interstitial manager. */
    @Test
    fun fetchedValuesReachHomeRatingAndAds() {
        fetch(
            ads { interstitialSettings = interstitialSettings.copy(enabled = false) },
            "ratingConfig" to RatingConfig(1, 0, 60, true),
            "appStyleConfig" to AppStyleConfig(0.5f, 0.95f, 3),
        )
        val activity = Host.launch().get()
        // The span count comes from the fetched appStyleConfig.
        assertEquals(3, (activity.findViewById<RecyclerView>(R.id.homeRecyclerView).layoutManager as GridLayoutManager).spanCount)
        // ratingManager is private, so it is read by reflection.
        val rating = MainActivity::class.java.getDeclaredField("ratingManager").apply { isAccessible = true }.get(activity)
        assertTrue((rating as RatingManager).isEligibleForRating())
        // The interstitial is disabled, so no manager exists. Two ambiances that would reach the
        // trigger then play with no pause and no ad.
        assertNull(activity.interAdManager)
        tap(activity, R.id.homeRecyclerView, "Summer Creek")
        tap(activity, R.id.homeRecyclerView, "Night Harbor")
        assertEquals(listOf("play_ambiance", "play_ambiance"), plays())
        assertEquals("Night Harbor", playerTitle(activity))
    }
}
