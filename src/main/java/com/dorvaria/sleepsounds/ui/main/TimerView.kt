/*
 * Shows a time label and an image button inside a frame inflated from widget_timer_view. The
 * view's activated flag follows whether the label is shown. setTime activates it on first use and
 * replaces the "--:--" placeholder with formatted text, while setAsInactive blanks and hides it.
 * Colours come from outside through setColorScheme, setButtonTint and setTimerTextColor, and
 * clicks on either child go to one listener.
 */
package com.dorvaria.sleepsounds.ui.main

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.dorvaria.sleepsounds.R

class TimerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var timeMillis: Long = 0L
    /**
     * Stays null until setColorScheme runs.
     */
    private var mColor: Int? = null

    init {
        inflate(context, R.layout.widget_timer_view, this)
    }

    /**
     * 65,000 ms gives "1:05", 5,000 ms gives "5", and 3,725,000 ms gives "1 02", since 5 s is odd.
     * With hours, only hours and minutes are shown.
     */
    private fun getTimeText(): String {
        // Integer division drops fractions: 3,599,999 ms gives 0 h, 59 min, 59 s.
        val hours = timeMillis / 1000 / 60 / 60
        var minutes = timeMillis / 1000 / 60 % 60
        val seconds = timeMillis / 1000 % 60

        val sb = StringBuilder()
        if (hours > 0) {
            sb.append(hours)
            // The hour separator blinks: shown on even seconds, blank on odd ones
            if (seconds % 2 == 0L) {
                sb.append(":")
            } else {
                sb.append(" ")
            }
        }

        if (minutes > 0 || hours > 0) {
            var minutesText = minutes.toString()
            // Minutes get a leading zero only after an hour figure; 3,600,000 ms gives 1, 0 and 0,
            // so "1:00".
            if ((minutesText.length != 2) and (hours != 0L)) {
                minutesText = "0$minutesText"
            }
            sb.append(minutesText)
            // Without hours the colon separates minutes from seconds; with hours the blinking
            // separator was already added.
            if (hours == 0L)
                sb.append(":")
        }
        if (hours == 0L) {
            var secondsText = seconds.toString()
            // Seconds are padded only after a minute figure, so 61,000 ms gives "1:01".
            if ((secondsText.length != 2) and ((minutes != 0L) or (hours != 0L))) {
                secondsText = "0$secondsText"
            }
            sb.append(secondsText)
        }
        return sb.toString()
    }

    private fun updateColorScheme() {
        // null means no colour has been set yet, so the layout's own colours are kept.
        val color = mColor ?: return
        findViewById<TextView>(R.id.timerTextView).setTextColor(color)
        // The label's background is cast to GradientDrawable so its outline takes the same colour,
        // with a stroke 3 pixels wide.
        findViewById<TextView>(R.id.timerTextView).background.let {
            (it as GradientDrawable).setStroke(3, color)
        }
    }

    fun setTime(mls: Long) {
        // A time set while inactive first shows the label, so callers need not call setAsActive.
        if (!isActivated) {
            setAsActive()
        }
        this.timeMillis = mls
        findViewById<TextView>(R.id.timerTextView).text = getTimeText()
    }

    fun setAsInactive() {
        isActivated = false
        findViewById<TextView>(R.id.timerTextView).text = ""
        findViewById<TextView>(R.id.timerTextView).visibility = GONE
    }

    fun setAsActive() {
        isActivated = true
        findViewById<TextView>(R.id.timerTextView).text = "--:--"
        findViewById<TextView>(R.id.timerTextView).visibility = VISIBLE
    }

    fun setColorScheme(resolvedColor: Int) {
        mColor = resolvedColor
        updateColorScheme()
    }

    /**
     * The listener goes to the button and the label instead of the frame, so taps on either child
     * reach it.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        findViewById<ImageButton>(R.id.timerWidgetButtonView).setOnClickListener(l)
        findViewById<TextView>(R.id.timerTextView).setOnClickListener(l)
    }

    /**
     * The same tint also fills the label's background; a button without a drawable gets only that
     * change.
     */
    fun setButtonTint(tintColor: Int) {
        findViewById<ImageButton>(R.id.timerWidgetButtonView).drawable.also {
            if (it != null) {
                it.setTint(tintColor)
            }
        }
        findViewById<TextView>(R.id.timerTextView).also {
            (it.background as GradientDrawable).setColor(tintColor)
        }
    }

    fun setTimerTextColor(color: Int) {
        findViewById<TextView>(R.id.timerTextView).also {
            it.setTextColor(color)
        }
    }
}
