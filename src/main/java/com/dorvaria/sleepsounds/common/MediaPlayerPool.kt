/*
 * Plays several raw-resource sounds at once from a fixed set of MediaPlayers built up front, one
 * player per track id, and reports the overall status and the number of active tracks to
 * registered listeners. A player moves from mediaPlayerPool into playersInUse when a session
 * starts (requestPlayer), and goes back after a reset when it stops (recyclePlayer), so at most
 * maxStreams sounds play together. playSound only prepares the player asynchronously, and the
 * prepared callback set in buildPlayer starts it. Status listeners fire only on a real change,
 * while track-count listeners fire on every take or return.
 */
package com.dorvaria.sleepsounds.common

import android.content.Context
import android.media.MediaPlayer
import android.util.SparseArray
import androidx.core.util.keyIterator
import com.dorvaria.sleepsounds.domain.SoundTrackSession

class MediaPlayerPool(
    context: Context,
    maxStreams: Int,
    private val loop: Boolean = true
) {
    private val context = context.applicationContext
    /**
     * Every player is created here, eagerly, and no other code in this class creates one, so this
     * starting size caps how many sounds can play at once.
     */
    private val mediaPlayerPool = MutableList(maxStreams) { buildPlayer() }
    /**
     * A key here means that track currently owns a player, which blocks a second start of the same
     * id until it is recycled.
     */
    private val playersInUse = hashMapOf<SoundId, MediaPlayer>()

    var playerStatus: Status = Status.Idle

    /**
     * Listeners are keyed by their lambda's hashCode, so registering the same lambda twice keeps
     * one entry, and removal needs that same lambda.
     */
    private val onPlayerStatusChanged = SparseArray<(Status?, Status) -> Unit>()
    private val onTrackCountChange = SparseArray<(Int) -> Unit>()

    /**
     * The new listener is called at once with a null previous status, so it learns the current
     * state without waiting for a change.
     */
    fun setOnPlayerStatusChanged(block: (Status?, Status) -> Unit) {
        onPlayerStatusChanged.put(block.hashCode(), block)
        block(null, playerStatus)

        logDebug(this, "playerStatus: ${onPlayerStatusChanged.size()}", "ListenersCount")
    }

    fun removeOnPlayerStatusChangedListener(block: (Status?, Status) -> Unit) {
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
     * Drops every track-count listener at once, unlike the overload below, which removes one.
     */
    fun removeTrackCountListener() {
        onTrackCountChange.clear()
    }

    fun removeTrackCountListener(block: (Int) -> Unit) {
        onTrackCountChange.remove(block.hashCode())
    }

    // Listeners are notified only when the status actually changes
    private fun updateAndInvokePlayerStatus(status: Status) {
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
     * Start and looping wait for the prepared callback because playSound uses prepareAsync, which
     * returns before the player is ready.
     */
    private fun buildPlayer() = MediaPlayer().apply {
        setOnPreparedListener {
            start()
            isLooping = loop
        }
    }

    /**
     * Takes the player at index 0 only if one is free and the id isn't already playing; with
     * maxStreams 2 and two sounds active, a third call gets null and nothing changes.
     */
    private fun requestPlayer(soundId: String): MediaPlayer? = if (mediaPlayerPool.isNotEmpty() &&
        playersInUse[soundId] == null
    ) {
        mediaPlayerPool.removeAt(0)
            .also {
                playersInUse[soundId] = it
                logDebug(this, "Playing sounds count: ${playersInUse.size}", "SoundPlayer")
                invokeTrackCountChange()
            }
    } else null

    private fun recyclePlayer(soundId: String) {
        // Unknown ids are ignored; reset puts the player back in its idle state so it can take a
        // new data source when it is lent out again from the end of the list.
        playersInUse.remove(soundId)?.let {
            it.reset()
            mediaPlayerPool.add(it)
            invokeTrackCountChange()

            logDebug(this, "Playing sounds count: ${playersInUse.size}", "SoundPlayer")
        }
    }

    /**
     * Returns false when the raw resource can't be opened or requestPlayer refuses (no free
     * player, or the id is already playing); in both cases nothing starts.
     */
    private fun playSound(soundSession: SoundTrackSession): Boolean {
        context.resources.openRawResourceFd(
            soundSession.soundTrack.soundResId
        )?.let { afd ->
            requestPlayer(soundSession.soundTrack.trackId)?.let {
                it.setDataSource(
                    afd.fileDescriptor,
                    afd.startOffset,
                    afd.declaredLength
                )
                // Session volume runs 0 to 100 and maps onto MediaPlayer's 0f..1f scale, so 40
                // gives 0.4f on both channels.
                it.setVolume(
                    soundSession.volume / 100f,
                    soundSession.volume / 100f
                )
                it.prepareAsync()
                afd.close()
                return true
            }
            // No free player took the descriptor.
            afd.close()
        }

        return false
    }

    /**
     * sessionId is looked up among the track ids that key playersInUse, and an id with no player
     * is ignored; the global branch changes only players active now and stores nothing, so a sound
     * started later uses its own session volume.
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

    /**
     * Status falls to Idle only after the last active player is returned; stopping one of several
     * sounds leaves it unchanged.
     */
    fun stopSoundSession(soundSession: SoundTrackSession) {
        this.recyclePlayer(soundSession.soundTrack.trackId)

        if (this.playersInUse.isEmpty()) {
            updateAndInvokePlayerStatus(Status.Idle)
        }
    }

    fun pause() {
        // Status flips first, so listeners hear Paused before the players are paused.
        updateAndInvokePlayerStatus(Status.Paused)
        playersInUse.forEach {
            it.value.pause()
        }
    }

    fun play() {
        // With nothing active this returns without touching the status, so Paused or Idle stays as
        // it was.
        if (playersInUse.isEmpty()) return

        updateAndInvokePlayerStatus(Status.Playing)
        playersInUse.forEach {
            it.value.start()
        }
    }

    fun stop() {
        this.clear(true)
    }

    /**
     * With false, playerStatus still becomes Idle but no listener is told.
     */
    fun clear(notifyStatusChange: Boolean = true) {
        if (notifyStatusChange) updateAndInvokePlayerStatus(Status.Idle) else {
            // set the status without notifying the listeners
            this.playerStatus = Status.Idle
        }

        // Keys are copied first because recyclePlayer removes entries from playersInUse while this
        // loop runs.
        playersInUse.keys.toList().forEach {
            recyclePlayer(it)
        }
    }
}
