/*
 * Tracks several sounds at once, but each sound gets a PerfectLoopMediaPlayer made on demand by
 * PerfectLoopMediaPlayer.create, and that player is released when the sound stops instead of being
 * reused. Concurrency is capped by comparing the size of playersInUse with maxStreams, and keys by
 * track id let one id hold at most one player. Status listeners hear only real changes through
 * updateAndInvokePlayerStatus, and track-count listeners fire whenever a player is added or
 * released.
 */
package com.dorvaria.sleepsounds.common

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import android.util.SparseArray
import androidx.annotation.RawRes
import androidx.core.util.keyIterator
import com.dorvaria.sleepsounds.domain.SoundTrackSession

class PerfectLoopMediaPlayerPool(
    context: Context,
    private val maxStreams: Int,
    private val loop: Boolean = true
) {
    private val context = context.applicationContext
    /**
     * These prebuilt players are never handed out; requestPlayer creates its own, so they are
     * built only when first read.
     */
    private val mediaPlayerPool by lazy { MutableList(maxStreams) { buildPlayer() } }
    /**
     * A key here means that track currently owns a player, so a second start of the same id is
     * refused until it stops.
     */
    private val playersInUse = hashMapOf<SoundId, PerfectLoopMediaPlayer>()

    var playerStatus: Status = Status.Idle

    /**
     * Listeners are keyed by their lambda's hashCode, so removal must pass the same lambda that
     * was registered.
     */
    private val onPlayerStatusChanged = SparseArray<(Status?, Status) -> Unit>()
    private val onTrackCountChange = SparseArray<(Int) -> Unit>()

    /**
     * The new listener is called at once with a null previous status, so it learns the current
     * state immediately.
     */
    fun setOnPlayerStatusChanged(block: (Status?, Status) -> Unit) {
        onPlayerStatusChanged.put(block.hashCode(), block)
        block(null, playerStatus)

        logDebug(this, "playerStatus: ${onPlayerStatusChanged.size()}", "ListenersCount")
    }

    fun removeOnPlayerStatusChangedListener(block: (Status?, Status) -> Unit) {
        Log.d("PerfectLoopMediaPlayer", "removing listener with hash: ${block.hashCode()}")
        removeOnPlayerStatusChangedListener(block.hashCode())
    }

    private fun removeOnPlayerStatusChangedListener(hashCode: Int) {
        onPlayerStatusChanged.remove(hashCode)
    }

    fun setOnTrackCountChange(block: (Int) -> Unit) {
        onTrackCountChange.put(block.hashCode(), block)
        block(playersInUse.size)

        logDebug(this, "trackCount: ${onTrackCountChange.size()}", "ListenersCount")
    }

    /**
     * Clears every track-count listener, unlike the overload below, which removes one.
     */
    fun removeTrackCountListener() {
        onTrackCountChange.clear()
    }

    fun removeTrackCountListener(block: (Int) -> Unit) {
        onTrackCountChange.remove(block.hashCode())
    }

    // Listeners are notified only when the status actually changes
    private fun updateAndInvokePlayerStatus(status: Status) {
        // Status values are singleton objects, so asking for Playing while already Playing
        // notifies nobody.
        if (playerStatus == status) return

        val prevStatus = playerStatus
        playerStatus = status
        onPlayerStatusChanged.keyIterator().forEach {
            onPlayerStatusChanged.get(it).invoke(prevStatus, playerStatus)
        }
    }

    private fun invokeTrackCountChange() {
        onTrackCountChange.keyIterator().forEach {
            onTrackCountChange.get(it).invoke(playersInUse.size)
        }
    }

    sealed class Status {
        object Playing : Status()
        object Paused : Status()
        object Idle : Status()
    }

    /**
     * Used only to fill the lazy list above.
     */
    private fun buildPlayer() = MediaPlayer().apply {
        setOnPreparedListener {
            start()
            isLooping = loop
        }
    }

    /**
     * With maxStreams 3 and three sounds playing this gives null; with two playing, a new id gets
     * a fresh player, while an id already present still gets null.
     */
    private fun requestPlayer(
        soundId: String,
        @RawRes rawResId: Int
    ): PerfectLoopMediaPlayer? = if (playersInUse.size < maxStreams &&
        playersInUse[soundId] == null
    ) {
        PerfectLoopMediaPlayer.create(context, rawResId)
            .also {
                playersInUse[soundId] = it
                logDebug(this, "Playing sounds count: ${playersInUse.size}", "SoundPlayer")
                invokeTrackCountChange()
            }
        // Reads back the player just stored under soundId, the one create returned.
        playersInUse[soundId]
    } else null

    private fun recyclePlayer(soundId: String) {
        // Unknown ids are ignored; a released player is dropped, so a later start of the same id
        // builds a new one in requestPlayer.
        playersInUse.remove(soundId)?.let {
            it.release()
            invokeTrackCountChange()

            logDebug(this, "Playing sounds count: ${playersInUse.size}", "SoundPlayer")
        }
    }

    private fun playSound(soundSession: SoundTrackSession): Boolean {
        // No prepare or start call is made here; false means the stream limit is reached or the id
        // is already playing.
        requestPlayer(
            soundSession.soundTrack.trackId,
            soundSession.soundTrack.soundResId
        )?.run {
            // Session volume runs 0 to 100 and maps to 0f..1f, so 75 gives 0.75f per channel.
            setVolume(
                soundSession.volume / 100f,
                soundSession.volume / 100f
            )
            return true
        }

        return false
    }

    /**
     * The global branch changes only players active now; a sound started later uses its own
     * session volume.
     */
    fun setVolume(volume: Int, sessionId: String? = null) {
        if (sessionId != null) {
            // set the volume of the specified sound
            logDebug(this, "Changing $sessionId volume to: $volume", "SoundPlayer")
            playersInUse[sessionId]?.run {
                setVolume(volume / 100f, volume / 100f)
            }
        } else {
            // set the global volume
            logDebug(this, "Changing global volume to: $volume", "SoundPlayer")
            playersInUse.forEach { (_, it) ->
                it.setVolume(volume / 100f, volume / 100f)
            }
        }
    }

    fun playSoundSession(soundSession: SoundTrackSession) {
        updateAndInvokePlayerStatus(Status.Playing)
        this.playSound(soundSession)
    }

    fun stopSoundSession(soundSession: SoundTrackSession) {
        // Status falls to Idle only once the last player is released.
        this.recyclePlayer(soundSession.soundTrack.trackId)

        if (this.playersInUse.isEmpty()) {
            updateAndInvokePlayerStatus(Status.Idle)
        }
    }

    fun pause() {
        updateAndInvokePlayerStatus(Status.Paused)
        playersInUse.forEach {
            it.value.pause()
        }
    }

    fun play() {
        // With nothing active this returns early, so a Paused or Idle status is kept.
        if (playersInUse.isEmpty()) return

        updateAndInvokePlayerStatus(Status.Playing)
        playersInUse.forEach {
            it.value.start()
        }
    }

    fun stop() {
        this.clear(true)
    }

    fun clear(notifyStatusChange: Boolean = true) {
        // With false, playerStatus becomes Idle without notifying listeners.
        if (notifyStatusChange) updateAndInvokePlayerStatus(Status.Idle) else {
            // set the status without notifying the listeners
            this.playerStatus = Status.Idle
        }

        // Keys are copied first because recyclePlayer removes entries from playersInUse during the
        // loop.
        playersInUse.keys.toList().forEach {
            recyclePlayer(it)
        }
    }
}
