/*
 * Tests the player in MainActivity against the pool of the bound PlaybackService after "Stormy
 * Night" is tapped: its collapsed, expanded and closed states, play, pause and stop, volume
 * changes and sound removal. `setUp` records every MediaPlayer that gets created, so `players` and
 * `states` can pick out one track's players by source resource and assert their Robolectric
 * states. The shown assertions expect two players per track, one started and one only prepared.
 */
package com.dorvaria.sleepsounds

import android.media.MediaPlayer
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvaria.sleepsounds.common.PerfectLoopMediaPlayerPool.Status
import com.dorvaria.sleepsounds.data.soundTracks
import com.dorvaria.sleepsounds.ui.main.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State

/** Each test starts by tapping "Stormy Night" (heavy_rain 70, thunder 40) on Home. */
@RunWith(RobolectricTestRunner::class)
class PlayerJobTest {

    /**
     * Every MediaPlayer created, in creation order, filled by the listener set in `setUp`.
     */
    private val created = mutableListOf<MediaPlayer>()
    private lateinit var activity: MainActivity
    /**
     * A getter, so each poll in `waitUntil` reads the live state.
     */
    private val state get() = activity.player.playerState
    private val pool get() = Host.service.mMediaPlayerPool
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
    /**
     * Returns null when no attached row shows that title; rows scrolled out of the RecyclerView
     * are not searched.
     */
    private fun row(list: RecyclerView, textId: Int, text: String) = rows(list).firstOrNull { it.findViewById<TextView>(textId)?.text == text }
    /**
     * Matches players on `sourceResId` against the track's sound resource; `!!` throws for a track
     * name missing from `soundTracks`.
     */
    private fun players(track: String) = created.filter { shadowOf(it).sourceResId == soundTracks[track]!!.soundResId }
    private fun states(track: String) = players(track).map { shadowOf(it).state }

    private fun tapOnHome() = Steps.homeRow(activity, "Stormy Night").performClick()

    @Before
    fun setUp() {
        Host.reset()
        // The listener is set after `Host.reset` and before `launch`, so every player that
        // playback creates is recorded.
        ShadowMediaPlayer.setCreateListener { player, _ -> created += player }
        activity = Host.launch().get()
        tapOnHome()
        // `setUp` returns only once the tap has brought the player in collapsed.
        assertTrue(Host.waitUntil(activity) { state == Player.State.Collapsed })
    }

    /** The tap plays the sounds in the bound service's pool, the player collapses in with name and category; a second tap expands it. */
    @Test
    fun tappedAmbiancePlaysInTheCollapsedPlayerAndASecondTapExpandsIt() {
        assertEquals(Status.Playing, pool.playerStatus)
        // Two players per track, in creation order: the first started, the second only prepared.
        assertEquals(listOf(State.STARTED, State.PREPARED), states("heavy_rain"))
        assertEquals(listOf(State.STARTED, State.PREPARED), states("thunder"))
        assertEquals(listOf("Stormy Night", "Rain", "2"), listOf(R.id.playerCollapsedTitle, R.id.playerCategoryNameCollapsed, R.id.playerSoundsCount).map { text(it) })

        // A second tap on the playing ambiance must expand the player without creating any new
        // players.
        val players = created.size
        tapOnHome()
        assertTrue(Host.waitUntil(activity) { state == Player.State.Expanded })
        assertEquals(players, created.size)
        assertEquals(Status.Playing, pool.playerStatus)
    }

    /** Play/pause toggles the pool and its players; stop releases them and closes the player. */
    @Test
    fun playPauseTogglesThePoolAndStopClosesThePlayer() {
        val playPause = activity.findViewById<View>(R.id.playPauseButton)
        playPause.performClick()
        assertEquals(Status.Paused, pool.playerStatus)
        // Pausing pauses only the started player; the prepared one stays as it was.
        assertEquals(listOf(State.PAUSED, State.PREPARED), states("thunder"))
        assertFalse(playPause.isActivated)
        playPause.performClick()
        assertEquals(Status.Playing, pool.playerStatus)
        assertEquals(listOf(State.STARTED, State.PREPARED), states("thunder"))
        assertTrue(playPause.isActivated)

        activity.findViewById<View>(R.id.stopButton).performClick()
        assertTrue(Host.waitUntil(activity) { state == Player.State.Closed })
        assertEquals(Status.Idle, pool.playerStatus)
        // Stop releases both of the track's players, leaving each in END.
        assertEquals(listOf(State.END, State.END), states("thunder"))
        // Once the player has closed, the sound-count badge is empty.
        assertEquals("", text(R.id.playerSoundsCount))
        assertNull(Host.app.ambiance)
    }

    /** The expanded list sets a sound's volume and removes a sound (the badge follows; a second tap on its way out does nothing); Back collapses. */
    @Test
    fun expandedListSetsVolumeAndRemovesSoundsAndBackCollapses() {
        activity.findViewById<View>(R.id.playerContainer).performClick()
        assertTrue(Host.waitUntil(activity) { state == Player.State.Expanded })
        val list = activity.findViewById<RecyclerView>(R.id.playerRecyclerView)
        assertTrue(Host.waitUntil(activity) { rows(list).size == 2 })

        val seekBar = row(list, R.id.soundTitle, "Thunder")!!.findViewById<SeekBar>(R.id.soundVolumeSeekBar)
        assertEquals(40, seekBar.progress)
        // Sends a down and an up at 80% of the bar's width and half its height, with one timestamp
        // for both, which counts as a tap on the SeekBar.
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, it, seekBar.width * 0.8f, seekBar.height / 2f, 0))
        }
        // A few rounds let the new progress reach the service and its players.
        Host.settle(activity, 3)
        val volume = seekBar.progress
        assertNotEquals(40, volume)
        assertEquals(volume, Host.service.mAmbiance!!.soundTrackSessions["thunder"]!!.volume)
        // Both of the track's players take `progress / 100` as their volume; only the left channel
        // is checked.
        assertEquals(listOf(volume / 100f, volume / 100f), players("thunder").map { shadowOf(it).leftVolume })

        // The close button is kept so that the second click below hits the same view while its row
        // is leaving; that click must remove nothing more.
        val close = row(list, R.id.soundTitle, "Heavy Rain")!!.findViewById<View>(R.id.soundCloseButton)
        close.performClick()
        assertTrue(Host.waitUntil(activity) { rows(list).size == 1 })
        close.performClick()
        Host.settle(activity, 2)
        assertEquals("1", text(R.id.playerSoundsCount))
        // The removed track's players are released, while thunder stays in the service's ambiance.
        assertEquals(listOf(State.END, State.END), states("heavy_rain"))
        assertEquals(setOf("thunder"), Host.service.mAmbiance!!.soundTrackSessions.keys)

        // Back from the expanded player collapses it, and the activity must not finish.
        activity.onBackPressed()
        assertTrue(Host.waitUntil(activity) { state == Player.State.Collapsed })
        assertFalse(activity.isFinishing)
    }
}
