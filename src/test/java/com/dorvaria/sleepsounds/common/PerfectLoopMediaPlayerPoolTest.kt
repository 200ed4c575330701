/*
 * Drives PerfectLoopMediaPlayerPool with Robolectric's MediaPlayer shadow and records every
 * created player and each status and track-count callback. Each sound keeps one started player and
 * one prepared successor. playersOf finds a sound's players by raw resource in creation order, so
 * index 0 is the first player and later indexes are its successors. The cases cover adding and
 * removing sounds, the pool's capacity, and the hand-over when a loop completes.
 */
package com.dorvaria.sleepsounds.common

import android.media.MediaPlayer
import android.os.Looper
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.common.PerfectLoopMediaPlayerPool.Status
import com.dorvaria.sleepsounds.domain.SoundTrack
import com.dorvaria.sleepsounds.domain.SoundTrackSession
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State

@RunWith(RobolectricTestRunner::class)
class PerfectLoopMediaPlayerPoolTest {

    /**
     * Nine raw sounds, one more than the pool's capacity of 8 set below.
     */
    private val raws = listOf(R.raw.rain_light, R.raw.rain_heavy, R.raw.forest, R.raw.creek, R.raw.ocean,
        R.raw.wind, R.raw.birds, R.raw.fan, R.raw.train)
    /**
     * Each session has volume 50, which the pool applies as 0.5 on its players.
     */
    private val sessions = raws.mapIndexed { i, raw -> SoundTrackSession(SoundTrack("sound$i", "Sound $i", 0, raw), 50) }
    private val created = mutableListOf<MediaPlayer>()
    private val statuses = mutableListOf<Status>()
    private val trackCounts = mutableListOf<Int>()
    private lateinit var pool: PerfectLoopMediaPlayerPool

    @Before
    fun setUp() {
        // Host part: Robolectric's MediaPlayer prepares only data sources it has media info for.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> created += player }
        // The second argument caps how many sounds play at once.
        pool = PerfectLoopMediaPlayerPool(RuntimeEnvironment.getApplication(), 8)
        pool.setOnPlayerStatusChanged { _, status -> statuses += status }
        pool.setOnTrackCountChange { trackCounts += it }
    }

    private fun playersOf(raw: Int) = created.filter { shadowOf(it).sourceResId == raw }
    private fun statesOf(raw: Int) = playersOf(raw).map { shadowOf(it).state }

    @Test
    fun twoSoundsPlayAsLoopsUntilBothAreRemoved() {
        pool.playSoundSession(sessions[0])
        pool.playSoundSession(sessions[1])

        // The first callbacks report Idle and a count of 0 before any sound plays. The second
        // sound only adds a count, not another status.
        assertEquals(listOf(Status.Idle, Status.Playing), statuses)
        assertEquals(listOf(0, 1, 2), trackCounts)
        // Each sound plays one player and keeps the next one prepared for the hand-over.
        assertEquals(listOf(State.STARTED, State.PREPARED), statesOf(R.raw.rain_light))
        assertEquals(listOf(State.STARTED, State.PREPARED), statesOf(R.raw.rain_heavy))
        // The prepared successor already carries the session's volume, so the level holds across
        // the hand-over.
        assertEquals(0.5f, shadowOf(playersOf(R.raw.rain_light)[1]).leftVolume)

        pool.stopSoundSession(sessions[0])
        // Removing one of two sounds keeps the pool Playing. Only removing the last sound returns
        // it to Idle.
        assertEquals(Status.Playing, pool.playerStatus)
        pool.stopSoundSession(sessions[1])

        assertEquals(listOf(Status.Idle, Status.Playing, Status.Idle), statuses)
        assertEquals(listOf(0, 1, 2, 1, 0), trackCounts)
        // Both players of each removed sound are released and reach END.
        assertEquals(listOf(State.END, State.END), statesOf(R.raw.rain_light))
        assertEquals(listOf(State.END, State.END), statesOf(R.raw.rain_heavy))
    }

    @Test
    fun soundBeyondEightIsNotPlayed() {
        // All nine sessions are added, the count stops at 8, and the ninth sound gets no players.
        sessions.forEach { pool.playSoundSession(it) }

        assertEquals(8, trackCounts.last())
        assertEquals(listOf(State.STARTED, State.PREPARED), statesOf(R.raw.fan))
        assertEquals(emptyList<State>(), statesOf(R.raw.train))
    }

    @Test
    fun loopHandsOverToNextPlayerOnCompletion() {
        pool.playSoundSession(sessions[0])
        // The volume is set by track id, and 30 reaches later players as 0.3.
        pool.setVolume(30, "sound0")
        val (first, second) = playersOf(R.raw.rain_light)

        // One second equals the 1000 ms duration the media info provider reports, so the first
        // player completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        // On a device setNextMediaPlayer starts the next player as the first completes; Robolectric
        // leaves that native hand-over out, so the test starts it.
        second.start()

        // The hand-over releases the finished player and prepares a third as the next successor,
        // at the volume set before.
        val third = playersOf(R.raw.rain_light)[2]
        assertEquals(State.END, shadowOf(first).state)
        assertEquals(State.PREPARED, shadowOf(third).state)
        assertEquals(0.3f, shadowOf(third).leftVolume)

        // The pool now controls the player that took over.
        pool.pause()
        assertEquals(Status.Paused, pool.playerStatus)
        assertEquals(State.PAUSED, shadowOf(second).state)
        pool.play()
        assertEquals(Status.Playing, pool.playerStatus)
        assertEquals(State.STARTED, shadowOf(second).state)
    }
}
