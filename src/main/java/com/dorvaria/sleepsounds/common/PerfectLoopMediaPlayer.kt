package com.dorvaria.sleepsounds.common

import android.content.Context
import android.media.MediaPlayer
import androidx.annotation.RawRes

/**
 * Plays a raw sound in a gapless loop: the current player hands over to an already prepared next
 * player through setNextMediaPlayer, and each completion swaps the roles and prepares a fresh next
 * player.
 */
class PerfectLoopMediaPlayer private constructor(
    private val context: Context,
    @RawRes private val rawResId: Int
) {
    /**
     * Declared before currentPlayer because buildPlayer reads them while that property
     * initialises.
     */
    private var leftVolume = 1f
    private var rightVolume = 1f
    /**
     * MediaPlayer.create returns null when the resource can't be prepared, so every use below is
     * null-safe.
     */
    private var currentPlayer: MediaPlayer? = buildPlayer()
    private var nextPlayer: MediaPlayer? = null

    init {
        currentPlayer?.start()
        prepareNextPlayer()
    }

    private fun buildPlayer(): MediaPlayer? = MediaPlayer.create(context, rawResId)?.apply {
        setVolume(leftVolume, rightVolume)
        setOnCompletionListener { onPlayerCompleted(it) }
    }

    private fun prepareNextPlayer() {
        nextPlayer = buildPlayer()
        // Chains the prepared player so playback hands over without a gap.
        currentPlayer?.setNextMediaPlayer(nextPlayer)
    }

    private fun onPlayerCompleted(player: MediaPlayer) {
        // The next player has already taken over; the finished one is dropped.
        player.release()
        // If nextPlayer was null the loop ends here: currentPlayer becomes null and nothing
        // further is chained.
        currentPlayer = nextPlayer
        prepareNextPlayer()
    }

    fun start() {
        currentPlayer?.start()
    }

    fun pause() {
        currentPlayer?.pause()
    }

    fun setVolume(left: Float, right: Float) {
        leftVolume = left
        rightVolume = right
        currentPlayer?.setVolume(left, right)
        // Applied to the waiting player too, so the handover keeps the new volume.
        nextPlayer?.setVolume(left, right)
    }

    fun release() {
        currentPlayer?.release()
        nextPlayer?.release()
        currentPlayer = null
        // Nulled so that start, pause and setVolume become no-ops after release.
        nextPlayer = null
    }

    companion object {
        fun create(context: Context, @RawRes rawResId: Int) = PerfectLoopMediaPlayer(context, rawResId)
    }
}
