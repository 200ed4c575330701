/*
 * Checks what a launch of MainActivity leaves behind: the activity resumed on the Home tab with
 * three tabs, the player closed, the playback notification channel created, one use counted and
 * interstitial ads enabled. A second case adds a sound before the activity is made visible and
 * checks that it plays once the playback service is bound. Host.reset runs before each case.
 */
package com.dorvaria.sleepsounds

import android.app.NotificationManager
import android.content.Context
import androidx.lifecycle.Lifecycle
import com.dorvaria.sleepsounds.common.NC_PLAYBACK
import com.dorvaria.sleepsounds.common.PerfectLoopMediaPlayerPool.Status
import com.dorvaria.sleepsounds.data.soundTracks
import com.dorvaria.sleepsounds.domain.SoundTrackSession
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartJobTest {

    @Before
    fun setUp() = Host.reset()

    /** The app and its launcher open with the theme, navigation, hidden player, channel and a counted use. */
    @Test
    fun appStartsOnHomeWithClosedPlayer() {
        val activity = Host.launch().get()

        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNavView)
        assertEquals(R.id.navigation_home, nav.selectedItemId)
        // Tab titles are read in menu order, so reordering the menu changes this list.
        assertEquals(listOf("Home", "Sounds", "Settings"), (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() })
        assertEquals(R.id.player_closed, activity.findViewById<androidx.constraintlayout.motion.widget.MotionLayout>(R.id.mainMotionLayout).currentState)
        val notifications = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(notifications.getNotificationChannel(NC_PLAYBACK))
        // One launch counts exactly one use in these preferences. The default 0 is what shows if
        // nothing was written.
        assertEquals(1, activity.getSharedPreferences("rating_manager", Context.MODE_PRIVATE).getInt("use_times", 0))
        assertTrue(activity.interAdManager!!.isEnabled)
    }

    /** A sound added before the PlaybackService is bound waits for it, then plays in a new mix. */
    @Test
    fun soundAddedBeforeTheServiceIsBoundPlaysOnceBound() {
        Host.file("stubs.firebase.database")
        Host.bindPlaybackService()
        // The activity is built without visible(), so the sound is added before the activity is
        // shown. The wait afterwards covers the service bind.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start().resume()
        controller.get().player.addSoundSession(SoundTrackSession(soundTracks["wind"]!!))
        controller.visible()
        assertTrue(Host.waitUntil(controller.get()) { Host.service.mMediaPlayerPool.playerStatus == Status.Playing })
        // The new mix holds only the added sound, keyed by its id.
        assertEquals(setOf("wind"), Host.service.mAmbiance!!.soundTrackSessions.keys)
    }
}
