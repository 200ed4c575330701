/*
 * Keeps a MotionLayout's enabled and activated flags in step with its tile transitions and runs a
 * one-shot callback when a transition ends. The layout is disabled while a transition between two
 * known states runs and is re-enabled on completion. The callback set through setOnActionCompleted
 * fires once and is then cleared.
 */
package com.dorvaria.sleepsounds.ui.sounds

import androidx.constraintlayout.motion.widget.MotionLayout
import com.dorvaria.sleepsounds.R

class SoundTileTransitionListener : MotionLayout.TransitionListener {

    private var onActionCompleted: (() -> Unit)? = null

    fun setOnActionCompleted(block: () -> Unit) {
        onActionCompleted = block
    }

    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
        if(startId != -1 && endId != -1) {
            motionLayout?.isEnabled = false
        }
    }

    override fun onTransitionChange(p0: MotionLayout?, p1: Int, p2: Int, p3: Float) {

    }

    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
        motionLayout?.isEnabled = true
        if(currentId == R.id.tile_idle) {
            motionLayout?.isActivated = false
        } else if(currentId == R.id.tile_active) {
            motionLayout?.isActivated = true
        }
        onActionCompleted?.invoke()
        onActionCompleted = null

    }

    override fun onTransitionTrigger(p0: MotionLayout?, p1: Int, p2: Boolean, p3: Float) {

    }
}
