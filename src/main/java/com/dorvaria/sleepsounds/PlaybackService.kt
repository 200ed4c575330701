/*
 * Runs looping ambient-sound playback in a bound Android service and mirrors it in a foreground
 * media notification. The player pool reports status changes. Playing and Paused rebuild the
 * notification. Idle removes the notification, cancels the countdown timer and stops the service.
 * Notification buttons send PendingIntents carrying an action code back to onStartCommand, except
 * Timer, which opens MainActivity. Bound clients reach the instance through the binder and set
 * mAmbiance directly; it must be non-null whenever the notification is rebuilt.
 */
package com.dorvaria.sleepsounds

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.storage.FirebaseStorage
import com.dorvaria.sleepsounds.common.CountDownTimer
import com.dorvaria.sleepsounds.common.PerfectLoopMediaPlayerPool
import com.dorvaria.sleepsounds.common.generateNotificationActionIcon
import com.dorvaria.sleepsounds.common.logDebug
import com.dorvaria.sleepsounds.common.MAX_SIMULTANEOUS_STREAMS
import com.dorvaria.sleepsounds.domain.Ambiance
import java.util.Date

class PlaybackService : Service() {
    private val binder = PlaybackBinder()

    /**
     * Rebuilt on every updateForeground call and kept as a field, so the asynchronous Glide
     * callbacks build from the most recent builder.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    private lateinit var mediaStyle: MediaStyle
    lateinit var mMediaPlayerPool: PerfectLoopMediaPlayerPool
    var isPlayerDestroyed = false
    lateinit var countDownTimer : CountDownTimer
    var mAmbiance: Ambiance? = null
    /**
     * Receives the current ambiance when the Stop action arrives, before mAmbiance is cleared.
     */
    var onStopPlayer: ((Ambiance) -> Unit)? = null
    /**
     * Reset to false here when the pool goes Idle.
     */
    var serviceLocked = false

    /**
     * Set only once startForeground has run in one of the icon callbacks. It keeps timer ticks and
     * colour changes from posting a notification before playback has.
     */
    private var isForegroundActive = false
    var timerDialogActiveChoice = 0


    override fun onDestroy() {
        super.onDestroy()
        logDebug("Service destroyed","playerService")
    }

    override fun onCreate() {
        super.onCreate()
        logDebug("Service created","playerService")
        // A timer start, stop or change redraws the notification's chronometer, but only while the
        // service is already in the foreground.
        countDownTimer = CountDownTimer().apply {
            onStateChangeListener {
               if(isForegroundActive) updateForeground()
            }
        }
        // Indices 0 and 1 are the first two actions addAdequateActions adds: Play or Pause, then
        // Stop.
        mediaStyle = MediaStyle().setShowActionsInCompactView(0, 1)
        mMediaPlayerPool = PerfectLoopMediaPlayerPool(applicationContext, MAX_SIMULTANEOUS_STREAMS, true).apply {
            // A null prevStatus marks the first reported status. Every branch ignores it, so an
            // initial Idle does not stop a service that was just created.
            setOnPlayerStatusChanged { prevStatus,status ->
                when(status){
                    PerfectLoopMediaPlayerPool.Status.Playing -> prevStatus?.let { updateForeground() }
                    PerfectLoopMediaPlayerPool.Status.Paused -> prevStatus?.let { updateForeground() }
                    // Moving to Idle from any earlier status ends the session: the notification
                    // goes, the timer is cancelled, the lock is released and the service stops
                    // itself.
                    PerfectLoopMediaPlayerPool.Status.Idle -> {
                        prevStatus?.let {
                            removeForeground()
                            countDownTimer.cancelTimer()
                            serviceLocked = false
                            stopSelf()
                        }
                    }
                }
            }
        }

    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing intent, missing extras or the -1 default matches no branch, so such a start
        // command only reaches the base implementation.
        when (intent?.extras?.getInt(KEY_ACTION_TYPE, -1)) {
            ACTION_PLAY -> mMediaPlayerPool.play()
            ACTION_PAUSE -> mMediaPlayerPool.pause()
            ACTION_STOP -> {
                onStopPlayer?.invoke(mAmbiance!!)
                mAmbiance = null
                mMediaPlayerPool.stop()
            }
        }
        // The result comes from the base Service, whatever action was handled.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    /**
     * Assembles the notification from the timer, the ambiance and the pool status. It then tries
     * to attach a large icon. Whichever outcome is reached calls startForeground, so entering the
     * foreground happens asynchronously after this method returns.
     */
    private fun updateForeground() {
        val intent = Intent(this, MainActivity::class.java)

        val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)

        notificationBuilder = NotificationCompat.Builder(this, "com.evrodex.perfect.playback_channel").apply {
            setContentIntent(pendingIntent)
            setStyle(mediaStyle)

            // With a running timer, "when" is set to the expiry moment. For example, 10 minutes
            // left gives now + 600000 ms, and the chronometer is anchored there.
            if (countDownTimer.isRunning) {
                setUsesChronometer(true)
                setWhen(Date().time + countDownTimer.remainingTimeMillis)
            }
            else {
                setUsesChronometer(false)
                setWhen(Date().time)
            }

            setContentTitle(mAmbiance?.name)
            setContentText(mAmbiance?.categoryName)
            setSmallIcon(R.drawable.ic_notification_icon)
            // The colour comes from the ambiance style, which is why notifyColorSchemeChanged
            // rebuilds the notification.
            setColor(mAmbiance!!.style.colorScheme.solidColor)
            setColorized(true)
            addAdequateActions(this)
        }
        try {
            // The compact picture path becomes a storage reference that Glide loads as a bitmap.
            FirebaseStorage.getInstance().getReference(mAmbiance!!.style.picture.compact).run {

                // Large icon comes from the cached ambiance picture only
                Glide.with(applicationContext)
                        .asBitmap()
                        .onlyRetrieveFromCache(true)
                        .load(this)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }

                            // Success sets the large icon on the shared builder before building
                            // and posting.
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                Log.d("BitmapFromStorageRef", "load succeeded")
                                notificationBuilder?.run {
                                    setLargeIcon(resource)
                                    build()?.run {
                                        startForeground(ONGOING_NOTIFICATION_ID, this)
                                        isForegroundActive = true
                                    }
                                }
                            }

                            override fun onLoadStarted(placeholder: Drawable?) {
                                Log.d("BitmapFromStorageRef", "load started")

                            }

                            // With onlyRetrieveFromCache set, a picture that is not cached also
                            // ends up here. The notification is then posted without a large icon
                            // instead of never appearing.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                Log.e("BitmapFromStorageRef", "load failed")
                                notificationBuilder?.run {
                                    build()?.run {
                                        startForeground(ONGOING_NOTIFICATION_ID, this)
                                        isForegroundActive = true
                                    }
                                }
                            }

                        })
            }
        }catch (e : Exception){
            // Any exception while starting the load still posts the notification, just without the
            // icon.
            notificationBuilder?.run {
                build()?.run {
                    startForeground(ONGOING_NOTIFICATION_ID, this)
                    isForegroundActive = true
                }
            }
        }
    }

    /**
     * Play or Pause comes first, chosen by the pool status, followed by Stop and Timer. The order
     * matters because the compact view shows actions 0 and 1.
     */
    private fun addAdequateActions(builder: NotificationCompat.Builder) {
        val actions = mutableListOf<NotificationCompat.Action>()

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                if (mMediaPlayerPool.playerStatus is PerfectLoopMediaPlayerPool.Status.Playing) {
                    actions.add(NotificationCompat.Action.Builder(
                            generateNotificationActionIcon(applicationContext, R.drawable.ic_pause_alter),
                            "Pause",
                            getNotificationActionPendingIntent(ACTION_PAUSE)).build())
                }
                else {
                    actions.add(NotificationCompat.Action.Builder(
                            generateNotificationActionIcon(applicationContext, R.drawable.ic_play_alter),
                            "Play",
                            getNotificationActionPendingIntent(ACTION_PLAY)).build());
                }
            }
            else -> TODO("VERSION.SDK_INT < M")
        }

        actions.add(NotificationCompat.Action.Builder(
                generateNotificationActionIcon(applicationContext, R.drawable.ic_stop_alter),
                "Stop",
                getNotificationActionPendingIntent(ACTION_STOP)).build());
        actions.add(NotificationCompat.Action.Builder(
                generateNotificationActionIcon(applicationContext, R.drawable.ic_timer_alter),
                "Timer",
                getNotificationActionPendingIntent(ACTION_TIMER)).build());
        actions.forEach { builder.addAction(it) }
    }


    private fun removeForeground(){
        // The flag is cleared before the notification is removed, so a later timer or colour event
        // does not bring it back.
        isForegroundActive = false
        stopForeground(true)
    }

    /**
     * Gives in-process clients direct access to this service instance.
     */
    inner class PlaybackBinder : Binder() {
        fun getService(): PlaybackService {
            return this@PlaybackService
        }
    }

    /**
     * The action code doubles as the request code. The intents differ only in extras, so identical
     * request codes would make the system hand back one shared PendingIntent for all actions.
     * Timer opens MainActivity with the code; the others route to this service.
     */
    private fun getNotificationActionPendingIntent(actionType: Int) = when (actionType) {
        ACTION_TIMER -> {
            PendingIntent.getActivity(this@PlaybackService, actionType, Intent(this@PlaybackService, MainActivity::class.java).apply {
                putExtra(KEY_ACTION_TYPE, actionType)
            }, 0)
        }
        else -> {
            PendingIntent.getService(this, actionType, Intent(this, PlaybackService::class.java).apply {
                putExtra(KEY_ACTION_TYPE, actionType)
            }, 0)
        }
    }

    companion object {
        /**
         * Every startForeground call uses this ID, so each rebuild replaces the single ongoing
         * notification.
         */
        const val ONGOING_NOTIFICATION_ID = 100
        const val KEY_ACTION_TYPE = "playback_action_type"
        const val ACTION_PAUSE = 0
        const val ACTION_PLAY = 1
        const val ACTION_STOP = 2
        const val ACTION_TIMER = 3
    }

    /**
     * Refreshes the colour after a style change. It does nothing unless the notification is
     * currently shown.
     */
    fun notifyColorSchemeChanged() {
        if(isForegroundActive)updateForeground()

    }


}
