/*
 * Checks the foreground notification of PlaybackService against the playing ambiance. It also
 * checks that the notification's actions, and removing every sound in the player, move the media
 * pool between Playing, Paused and Idle. The notification is read from the service's shadow, and
 * each action is replayed by handing its saved intent straight to `onStartCommand`.
 */
package com.dorvaria.sleepsounds

import android.app.Notification
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorvaria.sleepsounds.common.PerfectLoopMediaPlayerPool.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationJobTest {

    @Before
    fun setUp() = Host.reset()

    /**
     * This is null until the service has posted a foreground notification.
     */
    private val notification get() = shadowOf(Host.service).lastForegroundNotification

    /**
     * Finds the action with this title, takes the intent saved in its PendingIntent and delivers
     * it to the service. After a short settle it checks that the pool reached `status`.
     */
    private fun tap(a: MainActivity, action: String, status: Status) {
        val intent = shadowOf(notification.actions.first { it.title == action }.actionIntent).savedIntent
        Host.service.onStartCommand(intent, 0, 1)
        Host.settle(a, 2)
        assertEquals(status, Host.service.mMediaPlayerPool.playerStatus)
    }

    /** The foreground notification shows the ambiance, and its Pause, Play and Stop actions drive the pool. */
    @Test
    fun notificationShowsAmbianceAndDrivesPool() {
        val a = Host.launch().get()
        Steps.play(a)
        assertTrue(Host.waitUntil(a) { notification != null })
        assertEquals("Stormy Night", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Rain", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The literal is a Long in Kotlin, and `toInt()` wraps it to the Int that
        // `Notification.color` holds.
        assertEquals(0xFF4A3470.toInt(), notification.color)
        // While playing, the first action is Pause; after a pause it becomes Play, as awaited
        // below.
        assertEquals(listOf("Pause", "Stop", "Timer"), notification.actions.map { it.title.toString() })

        tap(a, "Pause", Status.Paused)
        assertTrue(Host.waitUntil(a) { notification.actions[0].title == "Play" })
        tap(a, "Play", Status.Playing)
        tap(a, "Stop", Status.Idle)
        assertTrue(shadowOf(Host.service).isForegroundStopped)
        assertNull(Host.app.ambiance)
        // Stop must also close the player in the activity, not only end the service's foreground
        // state.
        assertTrue(Host.waitUntil(a) { a.findViewById<MotionLayout>(R.id.mainMotionLayout).currentState == R.id.player_closed })
    }

    /** Removing every sound in the player returns the pool to Idle and ends the foreground state. */
    @Test
    fun removingEverySoundEndsForeground() {
        val a = Host.launch().get()
        Steps.play(a)
        assertTrue(Host.waitUntil(a) { notification != null })
        val list = a.findViewById<RecyclerView>(R.id.playerRecyclerView)
        Steps.homeRow(a, "Stormy Night").performClick()
        assertTrue(Host.waitUntil(a) { a.findViewById<MotionLayout>(R.id.mainMotionLayout).currentState == R.id.player_expanded })
        // The ambiance has two sounds. Each pass waits until `2 - it` rows remain, then closes the
        // first row.
        repeat(2) {
            assertTrue(Host.waitUntil(a) { list.childCount == 2 - it })
            list.getChildAt(0).findViewById<View>(R.id.soundCloseButton).performClick()
            Host.settle(a, 2)
        }
        assertEquals(Status.Idle, Host.service.mMediaPlayerPool.playerStatus)
        assertTrue(shadowOf(Host.service).isForegroundStopped)
    }
}
