/*
 * Wraps android.os.CountDownTimer with one-second ticks and passes its events on to registered
 * listeners. The platform timer's onTick and onFinish update isRunning and remainingTimeMillis
 * before notifying listeners. Listener collections are created on first registration and survive
 * restarts, so listeners keep firing for later timers until they are removed.
 */
package com.dorvaria.sleepsounds.common

import android.util.SparseArray

import androidx.core.util.keyIterator

class CountDownTimer {

    private var mCountDownTimer: android.os.CountDownTimer? = null

    private var onTick: MutableList<(Long) -> Unit>? = null

    private var onFinish: MutableList<() -> Unit>? = null

    private var onStateChange: SparseArray<(Boolean) -> Unit>? = null

    var isRunning = false
        private set

    var remainingTimeMillis: Long = 0
        private set

    /**
     * isRunning is set before the old timer is cancelled, so a restart sends state listeners true
     * once rather than false and then true.
     */
    fun startTimer(timeMillis: Long) {
        isRunning = true
        remainingTimeMillis = timeMillis
        mCountDownTimer?.cancel()
        mCountDownTimer = object : android.os.CountDownTimer(timeMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                remainingTimeMillis = millisUntilFinished
                invokeOnTick(millisUntilFinished)
            }

            // State listeners hear false before finish listeners run, so finish handlers already
            // see isRunning as false.
            override fun onFinish() {
                remainingTimeMillis = 0
                isRunning = false
                invokeStateChange()
                invokeFinish()
            }
        }
        mCountDownTimer?.start()
        invokeStateChange()
    }

    /**
     * Does nothing when the timer is idle and never calls finish listeners. Only state listeners
     * learn of a cancel.
     */
    fun cancelTimer() {
        if (!isRunning) return
        remainingTimeMillis = 0
        mCountDownTimer?.cancel()
        isRunning = false
        mCountDownTimer = null
        invokeStateChange()
    }

    fun onTickListener(block: (Long) -> Unit) {
        if (onTick == null) {
            onTick = mutableListOf()
        }
        this.onTick!!.add(block)
        logDebug("onTick: ${onTick?.size}", "ListenersCount")
    }

    /**
     * Tick listeners cannot be removed one at a time; this drops all of them.
     */
    fun removeTickListeners() {
        onTick?.clear()
    }

    private fun invokeOnTick(mls: Long) {
        onTick?.forEach { it(mls) }
    }

    fun onFinishListener(block: () -> Unit) {
        if (onFinish == null) {
            onFinish = mutableListOf()
        }
        this.onFinish!!.add(block)
        logDebug("onFinish: ${onFinish?.size}", "ListenersCount")
    }

    fun removeFinishListeners() {
        onFinish?.clear()
    }

    private fun invokeFinish() {
        onFinish?.forEach { it() }
    }

    /**
     * Listeners are keyed by hashCode, so registering the same lambda twice keeps a single entry,
     * and removal needs that same instance.
     */
    fun onStateChangeListener(communicateInitialState: Boolean = false, block: (Boolean) -> Unit) {
        if (onStateChange == null) {
            onStateChange = SparseArray()
        }
        onStateChange!!.put(block.hashCode(), block)
        if (communicateInitialState) {
            block(isRunning)
        }
        logDebug("timerStateChanged: ${onStateChange?.size()}", "ListenersCount")
    }

    fun removeStateChangeListener(block: (Boolean) -> Unit) {
        onStateChange?.remove(block.hashCode())
    }

    private fun invokeStateChange() {
        onStateChange?.let {
            it.keyIterator().forEach { key ->
                onStateChange!![key].invoke(isRunning)
            }
        }
    }

}
