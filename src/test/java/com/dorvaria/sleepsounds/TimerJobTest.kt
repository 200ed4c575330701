/*
 * Drives the sleep timer from the player. A choice in the timer dialog starts a countdown shown in
 * the timer text, and advancing the main looper's clock lets that countdown run out. The tests
 * then check the playback service's media pool status, the timer text's visibility and the player
 * MotionLayout state. They reach the dialog again through intents that the running activity or a
 * fresh MainActivity receives. Every call to setTimer follows Steps.play.
 */
package com.dorvaria.sleepsounds

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.motion.widget.MotionLayout
import com.dorvaria.sleepsounds.common.PerfectLoopMediaPlayerPool.Status
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TimerJobTest {

    @Before
    fun setUp() = Host.reset()

    /**
     * Opens the timer dialog from the player's widget and taps the row whose label matches choice.
     */
    private fun setTimer(a: MainActivity, choice: String) {
        a.findViewById<View>(R.id.timerWidgetButtonView).performClick()
        Steps.choose(a, choice)
    }

    /** 5 minutes chosen count down on TimerView, the notification's Timer action reopens the dialog, the end stops playback. */
    @Test
    fun fiveMinutesCountDownAndStopPlayback() {
        val controller = Host.launch()
        val a = controller.get()
        Steps.play(a)
        setTimer(a, "5 minutes")
        val text = a.findViewById<TextView>(R.id.timerTextView)
        // The countdown may already have ticked, so the text may read 5:00 or any value from 4:50
        // to 4:59.
        assertTrue(text.text.toString(), text.text.matches(Regex("5:00|4:5\\d")))

        val timerAction = shadowOf(Host.service).lastForegroundNotification.actions.first { it.title == "Timer" }
        // The action's pending intent is replayed as a new intent to the running activity, as
        // tapping it in the notification would do.
        controller.newIntent(shadowOf(timerAction.actionIntent).savedIntent)
        Host.settle(a, 2)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // When the dialog reopens, it checks the earlier choice, which sits at position 1.
        assertEquals(1, dialog.listView.checkedItemPosition)
        dialog.dismiss()

        // Advancing the clock by the full five minutes runs the countdown to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertEquals(Status.Idle, Host.service.mMediaPlayerPool.playerStatus)
        assertEquals(View.GONE, text.visibility)
        assertTrue(Host.waitUntil(a) { a.findViewById<MotionLayout>(R.id.mainMotionLayout).currentState == R.id.player_closed })
    }

    /** Rules: nothing playing, the Timer action opens no dialog, nor when it starts MainActivity afresh; one that starts MainActivity afresh opens it once bound; "Off" cancels the timer, playback goes on. */
    @Test
    fun timerActionIdleColdStartAndOff() {
        val controller = Host.launch()
        val a = controller.get()
        // The same intent serves as a new intent for the running activity and as the start intent
        // for fresh activities.
        val timer = Intent(a, MainActivity::class.java).putExtra("playback_action_type", 3)
        controller.newIntent(timer)
        Host.settle(a, 2)
        assertNull(ShadowDialog.getLatestDialog())
        // A fresh MainActivity started with this intent while nothing plays also shows no dialog.
        Host.settle(Robolectric.buildActivity(MainActivity::class.java, timer).setup().get(), 2)
        assertNull(ShadowDialog.getLatestDialog())

        Steps.play(a)
        setTimer(a, "5 minutes")
        val fresh = Robolectric.buildActivity(MainActivity::class.java, timer).setup().get()
        // The fresh activity shows the dialog only after it is bound, hence the wait.
        assertTrue(Host.waitUntil(fresh) { ShadowDialog.getLatestDialog()?.isShowing == true })
        Steps.choose(fresh, "Off")
        assertFalse(Host.service.countDownTimer.isRunning)
        assertEquals(View.GONE, fresh.findViewById<TextView>(R.id.timerTextView).visibility)
        // Six minutes is past the point where the cancelled countdown would have ended, so a
        // status of Playing proves that Off cancelled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6))
        assertEquals(Status.Playing, Host.service.mMediaPlayerPool.playerStatus)
    }

    /** After MainActivity is recreated, the timer's end stops playback through the new player only. */
    @Test
    fun timerEndAfterRecreationStopsOnce() {
        val controller = Host.launch()
        Steps.play(controller.get())
        setTimer(controller.get(), "5 minutes")
        controller.recreate()
        Host.settle(controller.get(), 2)
        // Logs are cleared after recreation, so only the stop requests caused by the timer's end
        // are counted.
        ShadowLog.clear()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        Host.settle(controller.get(), 2)
        assertEquals(Status.Idle, Host.service.mMediaPlayerPool.playerStatus)
        // Exactly one stop_player log shows that the player of the replaced activity was not also
        // asked to stop.
        assertEquals(1, ShadowLog.getLogs().count { "stop_player" in it.msg })
    }
}
