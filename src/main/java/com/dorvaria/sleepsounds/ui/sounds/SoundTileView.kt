/*
 * Shows one sound as a tappable tile that switches between Active and Idle, and shows a volume
 * slider only while Active. A click works out the opposite state and asks the request listener
 * first; only if it allows the change does the click set `state`. The `state` setter redraws the
 * tile, tells the state listener and says whether a click caused the change. The volume slider
 * reports its value to its listener only when the user lets go of it.
 */
package com.dorvaria.sleepsounds.ui.sounds

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dorvaria.sleepsounds.R

class SoundTileView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The initial Idle value is set without running this setter, so `updateUi` is not called here;
     * `initView` sets the inactive background to match.
     */
    var state: State = State.Idle
        set(value) {
            field = value
            updateUi(value)
            // The order matters: the listener reads `mUserTriggered` before it is cleared, so a
            // click reports true and any change made in code reports false.
            onStateChange?.run { invoke(field, mUserTriggered) }
            mUserTriggered = false
        }

    private var onStateChange: ((State, Boolean) -> Unit)? = null
    /**
     * The request listener can veto a click by returning false; if none is set, every click is
     * allowed.
     */
    private var onRequestStateChange: ((State) -> Boolean)? = null
    private var onVolumeChangeListener: ((Int) -> Unit)? = null

    /**
     * Reads and writes the slider's progress directly; setting it here does not call the volume
     * listener, because that listener only runs when a touch ends.
     */
    var volume: Int
        get() = findViewById<SeekBar>(R.id.soundTileVolume).progress
        set(value) {
            findViewById<SeekBar>(R.id.soundTileVolume).progress = value
        }

    private val mOppositeState: State
        get() {
            return when (state) {
                State.Active -> State.Idle
                State.Idle -> State.Active
            }
        }

    init {
        initView()
    }

    /**
     * Set just before a click changes `state` and cleared by the setter, so it is true only while
     * that one change is being reported.
     */
    private var mUserTriggered = false

    private fun initView() {
        inflate(context, R.layout.widget_sound_tile, this)
        setBackgroundResource(R.drawable.bg_sound_tile_inactive)
        setOnClickListener {
            val newState = mOppositeState
            // For example, an Idle tile is clicked: the listener gets Active, and a false answer
            // leaves the tile Idle with no state callback.
            if ((onRequestStateChange?.invoke(newState) != false) || onRequestStateChange == null) {
                mUserTriggered = true
                state = newState
            }
        }
    }

    private fun updateUi(state: State) {
        when (state) {
            State.Active -> {
                findViewById<SeekBar>(R.id.soundTileVolume).visibility = View.VISIBLE
                setBackgroundResource(R.drawable.bg_sound_tile_active)
                findViewById<ImageView>(R.id.soundTileIcon).alpha = 1.0f
            }
            State.Idle -> {
                findViewById<SeekBar>(R.id.soundTileVolume).visibility = View.GONE
                setBackgroundResource(R.drawable.bg_sound_tile_inactive)
                // Idle tiles dim the icon to 87% opacity and hide the slider, so they take up less
                // room.
                findViewById<ImageView>(R.id.soundTileIcon).alpha = 0.87f
            }
        }
    }

    fun setSoundIcon(resourceId: Int) {
        findViewById<ImageView>(R.id.soundTileIcon).setImageDrawable(ContextCompat.getDrawable(context, resourceId))
    }

    fun setSoundIcon(drawable: Drawable) {
        findViewById<ImageView>(R.id.soundTileIcon).setImageDrawable(drawable)
    }

    /**
     * Replaces any earlier request listener; only one is kept.
     */
    fun setOnRequestStateChangeListener(block: (State) -> Boolean) {
        onRequestStateChange = block
    }

    fun setOnStateChangeListener(block: (State, Boolean) -> Unit) {
        onStateChange = block
    }

    fun setOnVolumeChangeListener(block: (Int) -> Unit) {
        onVolumeChangeListener = block
        // This replaces any listener already on the slider.
        findViewById<SeekBar>(R.id.soundTileVolume).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Called when volume changes
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Called when touch starts
            }

            // Only here is the listener called, once per drag, with the final progress.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Called when touch ends
                seekBar?.let { bar ->
                    onVolumeChangeListener?.invoke(bar.progress)
                }
            }
        })
    }

    /**
     * There are only two states, so each `when` over them covers every case without an `else`.
     */
    sealed class State {
        object Active : State()
        object Idle : State()
    }
}
