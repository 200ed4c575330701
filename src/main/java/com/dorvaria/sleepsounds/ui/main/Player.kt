/*
 * Drives the player panel, a MotionLayout with closed, collapsed and expanded states that lists
 * the current ambiance's sounds and holds the play, pause, stop, timer and save controls. Player
 * observes the activity lifecycle: on create it wires the views and binds to PlaybackService, and
 * once connected regainPlayerStatus attaches pool, track-count and timer listeners and redraws
 * from the service's state. The ambiance, media player pool, timer and lock flag all live in the
 * service and survive activity recreation, while Player keeps only views, dialogs and the modified
 * flag. Public calls such as playAmbiance or addSoundSession go through updatePlayer, which waits
 * for mBound to turn true. Pool status changes move the panel between motion states, and on
 * destroy every listener is detached before unbinding.
 */
package com.dorvaria.sleepsounds.ui.main

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.evrodex.common_ktx.lifecycle.SingleLiveEvent
import com.evrodex.common_ktx.lifecycle.disposableObserver
import com.dorvaria.sleepsounds.PlaybackService
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.WhiteNoiseApp
import com.dorvaria.sleepsounds.common.PerfectLoopMediaPlayerPool
import com.dorvaria.sleepsounds.common.CountDownTimer
import com.dorvaria.sleepsounds.common.clone
import com.dorvaria.sleepsounds.common.isDarkColor
import com.dorvaria.sleepsounds.common.isDeviceLeftToRight
import com.dorvaria.sleepsounds.common.logDebug
import com.dorvaria.sleepsounds.common.logEvent
import com.dorvaria.sleepsounds.common.DEFAULT_AMBIANCE_ID
import com.dorvaria.sleepsounds.domain.Ambiance
import com.dorvaria.sleepsounds.domain.AmbianceStyle
import com.dorvaria.sleepsounds.domain.SoundTrackSession
import com.dorvaria.sleepsounds.ui.common.loadFromReference
import com.dorvaria.sleepsounds.ui.common.loadPlayerBackground
import com.dorvaria.sleepsounds.ui.save.SaveOperationsActivity
import kotlinx.coroutines.launch

/**
 * Each accessor calls findViewById on every read, with no caching, so each use searches the root
 * layout again.
 */
private val MotionLayout.playerRecyclerView get() = findViewById<RecyclerView>(R.id.playerRecyclerView)
private val MotionLayout.playPauseButton get() = findViewById<ImageButton>(R.id.playPauseButton)
private val MotionLayout.stopButton get() = findViewById<ImageButton>(R.id.stopButton)
private val MotionLayout.timerButtonView get() = findViewById<TimerView>(R.id.timerButtonView)
private val MotionLayout.playerSaveButton get() = findViewById<View>(R.id.playerSaveButton)
private val MotionLayout.playerSessionTitle get() = findViewById<TextView>(R.id.playerSessionTitle)
private val MotionLayout.playerCollapsedTitle get() = findViewById<TextView>(R.id.playerCollapsedTitle)
private val MotionLayout.playerCategoryName get() = findViewById<TextView>(R.id.playerCategoryName)
private val MotionLayout.playerCategoryNameCollapsed get() = findViewById<TextView>(R.id.playerCategoryNameCollapsed)
private val MotionLayout.playerSoundsCount get() = findViewById<TextView>(R.id.playerSoundsCount)
private val MotionLayout.playerContainer get() = findViewById<View>(R.id.playerContainer)
private val MotionLayout.playerAmbianceImage get() = findViewById<ImageView>(R.id.playerAmbianceImage)
private val MotionLayout.playerBackgroundImage get() = findViewById<ImageFilterView>(R.id.playerBackgroundImage)
private val MotionLayout.playerLock get() = findViewById<ImageView>(R.id.playerLock)

/**
 * init registers this object with the lifecycle, so create runs when the lifecycle reaches
 * CREATED, or at once if it is already there.
 */
class Player(
    private val rootMotionLayout: MotionLayout,
    private val lifecycle: Lifecycle,
    internal val mainViewModel: MainViewModel
) : LifecycleObserver {
    // Mirrors the MotionLayout's last completed constraint set; it changes only in
    // onTransitionCompleted, so during a transition it still holds the old state.
    sealed class State {
        object Closed : State()
        object Collapsed : State()
        object Expanded : State()
    }

    // Sent by PlayerAdapter through the shared SingleLiveEvent and handled by the observer set up
    // in initPlayer.
    sealed class Events {
        class RemoveSound(val soundTrackSession: SoundTrackSession) : Events()
        object AddSounds : Events()
        /**
         * sessionId here is the String key of the ambiance's soundTrackSessions map (the track
         * id), not the Int ambiance id that Player.sessionId returns.
         */
        class SetVolume(val volume: Int, val sessionId: String) : Events()
    }

    // The code casts this context to Activity and AppCompatActivity, so the layout must sit inside
    // an AppCompatActivity.
    internal val mContext: Context
        get() = rootMotionLayout.context

    private val mApplication: WhiteNoiseApp
        get() = mContext.applicationContext as WhiteNoiseApp

    // Null until initPlayer installs the adapter, which is why callers use safe calls.
    private val mAdapter: PlayerAdapter?
        get() = rootMotionLayout.playerRecyclerView.adapter as PlayerAdapter?

    private var isPlayerDestroyed: Boolean = false
        set(value) {
            field = value
            // Copied to the service only while mService is set; before binding, only the local
            // field changes.
            mService?.isPlayerDestroyed = value
        }

    // Stored in the service so it outlives this Player; reads false and drops writes while no
    // service is bound.
    private var mServiceLocked: Boolean
        get() = mService?.serviceLocked ?: false
        set(value) {
            mService?.serviceLocked = value
        }

    private val mCountDownTimer: CountDownTimer?
        get() = mService?.countDownTimer

    // Null until onServiceConnected, so every property that delegates to the service reads null or
    // its default before that.
    private var mService: PlaybackService? = null
    internal var mAmbiance: Ambiance?
        get() = mService?.mAmbiance
        // Writes both the service and the application object; before binding, only the application
        // object gets the value.
        private set(value) {
            mService?.mAmbiance = value
            mApplication.ambiance = value
        }

    val sessionId: Int?
        get() = mAmbiance?.id

    private val mMediaPlayerPool: PerfectLoopMediaPlayerPool?
        get() = mService?.mMediaPlayerPool

    // Reads 0 when unbound; 0 is also what the timer state listener stores when the countdown
    // stops.
    private var mTimerDialogActiveChoice: Int
        get() = mService?.timerDialogActiveChoice ?: 0
        set(value) {
            mService?.timerDialogActiveChoice = value
        }

    // True while the ambiance has unsaved edits: adding, removing and volume changes set it, while
    // loading an ambiance, saving and updateAmbiance clear it.
    private var modified = false
    private var mPlayerMenuDialog: AlertDialog? = null
    private var mTimerDialog: AlertDialog? = null

    // LiveData rather than a plain flag, so deferred work in updatePlayer and triggerTimerDialog
    // can wait for the connection.
    private val mBound = MutableLiveData(false)

    var playerState: State = State.Closed

    init {
        lifecycle.addObserver(this)
    }

    private val connection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            // Bound to PlaybackService; cast the IBinder and get the service instance
            val binder = service as PlaybackService.PlaybackBinder
            mService = binder.getService()
            // Set before regainPlayerStatus, so an update waiting on mBound may run before the
            // pool and timer listeners below are attached.
            mBound.value = true
            regainPlayerStatus(mService!!)
        }

        // Only the flag is cleared; mService still points to the old instance.
        override fun onServiceDisconnected(arg0: ComponentName?) {
            mBound.value = false
        }
    }

    // Ignored while the pool is Idle; a zero duration cancels the countdown, any other duration
    // restarts it with that length.
    private val mTimerDialogListener = { choice: Int, duration: Long ->
        if (mMediaPlayerPool?.playerStatus !is PerfectLoopMediaPlayerPool.Status.Idle) {
            mTimerDialogActiveChoice = choice
            if (duration == 0L)
                mCountDownTimer?.cancelTimer()
            else
                mCountDownTimer?.startTimer(duration)
        }
    }

    /**
     * Not bound yet here, so these removals find no service; destroy detaches this instance's
     * listeners while still bound. The service outlives the activity, so stale lambdas would
     * otherwise keep the old views alive.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun create() {
        // Nothing is bound yet, so only the local field changes here; the service learns the value
        // when isPlayerDestroyed is next set.
        isPlayerDestroyed = false
        mCountDownTimer?.removeFinishListeners()
        mMediaPlayerPool?.removeOnPlayerStatusChangedListener(playerStatusListener)
        // The views and the events object must exist before bindService, because
        // onServiceConnected writes into them.
        initPlayer()
        bindService()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun destroy() {
        // Set first, while still bound, so the service sees the flag before unbindService.
        isPlayerDestroyed = true
        Log.d("PlayerLog", "player destroyed")
        // Both dialogs belong to this activity's window, so they are dismissed and dropped rather
        // than left open past destroy.
        mTimerDialog?.dismiss()
        mTimerDialog = null
        mPlayerMenuDialog?.dismiss()
        mPlayerMenuDialog = null
        // Removes every listener that regainPlayerStatus installs; the status and state listeners
        // are removed by reference, which is why they are kept in properties.
        mMediaPlayerPool?.removeTrackCountListener()
        mCountDownTimer?.removeTickListeners()
        mCountDownTimer?.removeStateChangeListener(countDownTimerSCListener)
        mCountDownTimer?.removeFinishListeners()
        mMediaPlayerPool?.removeOnPlayerStatusChangedListener(playerStatusListener)
        unbindService()
    }

    // Runs on every connection, including one to a service that is already playing from an earlier
    // activity, so the UI is rebuilt from the service's state and not from local fields.
    private fun regainPlayerStatus(service: PlaybackService) {
        // Replaced on each connection, so the service only calls back into the newest Player.
        service.onStopPlayer = {
            Log.d("PlayerLog", "onStopPlayer invoked")
            mainViewModel.onChangePlayingAmbiance.postValue(Pair(mAmbiance, null))
            mainViewModel.syncSoundTilesEvents.postValue(MainViewModel.Events.Stop)
            mApplication.ambiance = null
        }
        // Example: after the activity is recreated while audio plays, the listener first receives
        // (null, Playing), which locks the service and collapses a closed panel.
        mMediaPlayerPool!!.setOnPlayerStatusChanged(playerStatusListener)
        mMediaPlayerPool!!.setOnTrackCountChange {
            mainViewModel.currentTrackCount = it
            // A count of 0 shows blank text rather than "0".
            rootMotionLayout.playerSoundsCount.text = if (it == 0) "" else it.toString()
        }
        // With no ambiance in the service, the panel's labels and list stay as they were.
        mAmbiance?.let {
            updateColorScheme(it.style)
            mAdapter?.submitList(getActiveSoundSessions())
            rootMotionLayout.playerSessionTitle.text = it.name
            rootMotionLayout.playerCollapsedTitle.text = it.name
            rootMotionLayout.playerCategoryName.text = it.categoryName
            rootMotionLayout.playerCategoryNameCollapsed.text = it.categoryName
        }
        mCountDownTimer?.onTickListener {
            rootMotionLayout.timerButtonView.setTime(it)
        }

        // The finished timer goes through the stop button's handler, so it follows the same stop
        // sequence as a manual tap.
        mCountDownTimer?.onFinishListener {
            Log.d("AmbiancePlayer", "timer finished")
            rootMotionLayout.stopButton.callOnClick()
        }

        mCountDownTimer?.onStateChangeListener(true, countDownTimerSCListener)
        // Refreshes the view model's active sounds so the tiles match what the service is playing.
        mainViewModel.updateActiveSounds()
    }

    /**
     * prevStatus is null on the first emission. Playing or Paused reveals a closed player in
     * collapsed form.
     */
    private val playerStatusListener =
        { prevStatus: PerfectLoopMediaPlayerPool.Status?, newStatus: PerfectLoopMediaPlayerPool.Status ->
            when (newStatus) {
                // Playing makes the service a started service through lockService, so it keeps
                // running after this activity unbinds.
                PerfectLoopMediaPlayerPool.Status.Playing -> {
                    lockService()
                    rootMotionLayout.playPauseButton.isActivated = true
                    if (playerState is State.Closed)
                        collapsePlayer()
                }
                // isActivated is the only record of play state that the play/pause click handler
                // reads.
                PerfectLoopMediaPlayerPool.Status.Paused -> {
                    rootMotionLayout.playPauseButton.isActivated = false
                    if (playerState is State.Closed)
                        collapsePlayer()
                }
                // Idle with a non-null prevStatus means playback stopped: the timer dialog, the
                // ambiance in the service and application, and the list are cleared, then the
                // panel closes. A first (null, Idle) emission from a fresh service changes none of
                // these.
                PerfectLoopMediaPlayerPool.Status.Idle -> {
                    rootMotionLayout.playPauseButton.isActivated = false
                    if (prevStatus != null) {
                        mTimerDialog?.cancel()
                        mTimerDialog = null
                        mAmbiance = null
                        mAdapter?.submitList(listOf())
                        closePlayer()
                    }
                }
            }
        }

    private val countDownTimerSCListener = { running: Boolean ->
        if (running)
            rootMotionLayout.timerButtonView.setAsActive()
        else {
            // Clearing the stored choice makes the timer dialog open with choice 0 once the
            // countdown has stopped.
            mTimerDialogActiveChoice = 0
            rootMotionLayout.timerButtonView.setAsInactive()
        }
    }

    private fun initPlayer() {
        // A new event object on each create; the adapter and the observer below must share this
        // same instance, and the lateinit field must be set before the adapter is built.
        events = SingleLiveEvent()
        rootMotionLayout.playerRecyclerView.apply {
            // reverseLayout is true, so the first session is drawn at the bottom of the list.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
            adapter = PlayerAdapter(events)
        }

        rootMotionLayout.playPauseButton.setOnClickListener {
            // Chooses pause or play from the button's activated state, which playerStatusListener
            // keeps in step with the pool.
            if (rootMotionLayout.playPauseButton.isActivated) {
                FirebaseAnalytics.getInstance(mContext).logEvent("pause_player")
                mMediaPlayerPool?.pause()
            } else {
                FirebaseAnalytics.getInstance(mContext).logEvent("resume_player")
                mMediaPlayerPool?.play()
            }
        }

        rootMotionLayout.stopButton.setOnClickListener {
            FirebaseAnalytics.getInstance(mContext).logEvent("stop_player")
            rootMotionLayout.logDebug("stopButton click")
            // The Pair takes mAmbiance before stop(), so it still holds the ambiance even if the
            // Idle callback then clears it.
            mainViewModel.onChangePlayingAmbiance.postValue(Pair(mAmbiance, null))
            mMediaPlayerPool?.stop()
            mService?.stopSelf()
            mainViewModel.syncSoundTilesEvents.postValue(MainViewModel.Events.Stop)
            // With no active observer for the tile events, the view model's active sounds are
            // refreshed here instead.
            if (!mainViewModel.syncSoundTilesEvents.hasActiveObservers()) {
                mainViewModel.updateActiveSounds()
            }
        }

        rootMotionLayout.timerButtonView.setOnClickListener {
            rootMotionLayout.logDebug("timerButton click")
            mTimerDialog = showTimerDialog(
                mContext, mTimerDialogActiveChoice, mAmbiance!!.style.colorScheme, mTimerDialogListener
            )
        }

        // A long press opens the admin popup, and a plain click opens the session menu.
        rootMotionLayout.playerSaveButton.setOnLongClickListener(PlayerLongClickListener(rootMotionLayout, this))
        rootMotionLayout.playerSaveButton.setOnClickListener {
            // The current modified flag goes to the menu dialog together with the ambiance.
            mPlayerMenuDialog = showPlayerMenuDialog(
                rootMotionLayout.context, mAmbiance!!, modified
            ) {
                when (it) {
                    MenuAction.SaveSession -> {
                        // The trailing action selects the mode of SaveOperationsActivity.
                        SaveOperationsActivity.startActivity(
                            mContext as Activity, mAmbiance!!, SaveOperationsActivity.ACTION_SAVE_SESSION
                        )
                    }
                    MenuAction.SaveChanges -> {
                        // The ambiance is captured before the coroutine starts, so the save writes
                        // the instance that was current at the tap even if mAmbiance changes
                        // meanwhile.
                        val ambiance = mAmbiance!!
                        mainViewModel.apply {
                            viewModelScope.launch {
                                // isLoading brackets the repository call, and modified is cleared
                                // only after saveAmbiance returns.
                                isLoading.postValue(true)
                                mApplication.ambianceRepository.saveAmbiance(ambiance)
                                modified = false
                                isLoading.postValue(false)
                            }
                        }
                    }
                    MenuAction.SaveChangesToNew -> {
                        SaveOperationsActivity.startActivity(
                            mContext as Activity, mAmbiance!!, SaveOperationsActivity.ACTION_SAVE_TO_NEW
                        )
                    }
                    MenuAction.Clone -> {
                        SaveOperationsActivity.startActivity(
                            mContext as Activity, mAmbiance!!, SaveOperationsActivity.ACTION_CLONE
                        )
                    }
                    MenuAction.Edit -> {
                        SaveOperationsActivity.startActivity(
                            mContext as Activity, mAmbiance!!, SaveOperationsActivity.ACTION_EDIT
                        )
                    }
                    MenuAction.Delete -> {
                        // After the delete request, playback is stopped through the stop button's
                        // handler.
                        mainViewModel.deleteAmbiance(mAmbiance!!)
                        rootMotionLayout.stopButton.callOnClick()
                    }
                }
            }
        }

        rootMotionLayout.setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionChange(
                motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float
            ) {

            }

            override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {

            }

            // The only place playerState is assigned; ids that match no case leave it unchanged.
            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                when (currentId) {
                    R.id.player_closed -> playerState = State.Closed
                    R.id.player_collapsed -> playerState = State.Collapsed
                    R.id.player_expanded -> playerState = State.Expanded
                }
            }

            override fun onTransitionTrigger(
                layout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float
            ) {
                // The trigger fires in both directions. When it crosses back, positive is false,
                // so contrast tinting is requested.
                if (triggerId == R.id.triggerButtonColorChange && layout != null)
                    updateButtonTint(layout, !positive)

            }

        })

        // The activity is the lifecycle owner, so events are delivered only while the activity is
        // active.
        events.observe(mContext as AppCompatActivity, { event ->
            when (event) {
                is Events.RemoveSound -> {
                    // The tiles are told first, then the ambiance map, the pool and a fresh copy
                    // of the list are updated, and the session is marked modified.
                    logDebug("Removing sound: ${event.soundTrackSession.soundTrack.title}", "SoundPlayer")
                    mainViewModel.syncSoundTilesEvents.postValue(
                        MainViewModel.Events.RemoveSound(
                            event.soundTrackSession, false
                        )
                    )
                    mainViewModel.updateActiveSounds()
                    removeSoundFromAmbianceList(event.soundTrackSession)
                    mMediaPlayerPool?.stopSoundSession(event.soundTrackSession)
                    mAdapter?.submitList(getActiveSoundSessions())
                    modified = true
                }
                is Events.SetVolume -> {
                    logDebug("Changing volume to: ${event.volume}", "SoundPlayer")
                    mainViewModel.syncSoundTilesEvents.postValue(MainViewModel.Events.SetVolume(event.volume, event.sessionId))
                    // updateRecycler is false because the change came from the list itself, so the
                    // list is not resubmitted.
                    updatePlayer(volume = event.volume, sessionId = event.sessionId, updateRecycler = false)
                }
                // Asking to add sounds collapses the panel.
                Events.AddSounds -> {
                    collapsePlayer()
                }
            }
        })
    }

    // Each session is copied, so the adapter's list does not share objects with the ambiance map
    // that volume changes modify in place; with no ambiance the result is null.
    private fun getActiveSoundSessions() = mAmbiance?.soundTrackSessions?.values?.map {
        it.copy()
    }

    private fun unbindService() {
        mContext.unbindService(connection)
        mBound.value = false
    }

    // The lock flag lives in the service, so startService is called at most once for each service
    // instance that reports unlocked.
    private fun lockService() {
        if (!mServiceLocked) {
            mContext.startService(Intent(mContext, PlaybackService::class.java))
            mServiceLocked = true
        }
    }

    private fun unlockService() {
        if (mServiceLocked) {
            mService?.stopSelf()
            mServiceLocked = false
        }
    }

    private fun bindService() {
        Intent(mContext, PlaybackService::class.java).also { intent ->
            mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }
    }

    // Example: with a dark solid color, tint is white and the timer text uses the solid color;
    // with a light one and no contrast needed (expanded), tint is white and the timer text black;
    // with a light one and contrast needed, tint is black and the timer text uses the solid color.
    private fun updateButtonTint(motionLayout: MotionLayout, requireContrast: Boolean) {
        mAmbiance?.run {
            val backgroundDarkShade = isDarkColor(style.colorScheme.solidColor)
            val color = if (backgroundDarkShade) Color.WHITE else Color.BLACK
            val tintColor = if (requireContrast) color else Color.WHITE
            if (backgroundDarkShade || requireContrast) {
                motionLayout.timerButtonView.setTimerTextColor(style.colorScheme.solidColor)
            } else {
                motionLayout.timerButtonView.setTimerTextColor(Color.BLACK)
            }
            motionLayout.stopButton.drawable.setTint(tintColor)
            motionLayout.playPauseButton.drawable.setTint(tintColor)
            motionLayout.timerButtonView.setButtonTint(tintColor)
            motionLayout.playerSoundsCount.setTextColor(tintColor)
            motionLayout.playerCollapsedTitle.setTextColor(tintColor)
            motionLayout.playerCategoryNameCollapsed.setTextColor(tintColor)
        }
    }

    private fun updateColorScheme(style: AmbianceStyle) {
        // Contrast tinting is requested in every state except Expanded.
        updateButtonTint(rootMotionLayout, playerState != State.Expanded)
        (rootMotionLayout.playerRecyclerView.adapter as PlayerAdapter).darkColorScheme = style.colorScheme.darkScheme
        // Two equal stops, so the container's gradient is a flat fill of the solid color.
        val colorsArray =
            intArrayOf(style.colorScheme.solidColor, style.colorScheme.solidColor)
        val containerBackground = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorsArray)
        rootMotionLayout.playerContainer.apply {
            background = containerBackground
        }
        rootMotionLayout.timerButtonView.setColorScheme(style.colorScheme.solidColor)
        rootMotionLayout.playerAmbianceImage.apply {
            // The default ambiance shows no picture; View.foreground exists only from API 23,
            // hence the version checks.
            if (mAmbiance?.id == DEFAULT_AMBIANCE_ID) {
                setImageDrawable(null)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    foreground = null
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Fades from the solid color on the leading side to transparent, so the
                    // picture blends into the container in either layout direction.
                    foreground = GradientDrawable().apply {
                        gradientType = GradientDrawable.LINEAR_GRADIENT
                        orientation =
                            if (isDeviceLeftToRight()) GradientDrawable.Orientation.LEFT_RIGHT
                            else GradientDrawable.Orientation.RIGHT_LEFT
                        colors = intArrayOf(
                            style.colorScheme.solidColor, Color.TRANSPARENT, Color.TRANSPARENT
                        )
                    }
                }
                loadFromReference(style.picture.compact)
            }
        }
        rootMotionLayout.playerBackgroundImage.apply {
            setImageDrawable(null)
            // Reads mAmbiance rather than the style argument, so this method is only called once
            // an ambiance is set.
            loadPlayerBackground(mAmbiance!!)
            saturation = style.filter.saturation
            contrast = style.filter.contrast
            brightness = style.filter.brightness
        }
        rootMotionLayout.playerLock.apply {
            setImageDrawable(
                ContextCompat.getDrawable(
                    mContext, if (mAmbiance!!.userGenerated) R.drawable.ic_user else R.drawable.ic_lock
                )
            )
        }
        // Lets the service react to the new color scheme once the views are updated.
        mService?.notifyColorSchemeChanged()
    }

    // Only the first matching argument in the order addedSound, removedSound, volume, ambiance is
    // applied; the titles are then refreshed from mAmbiance in every case.
    private fun updatePlayer(
        ambiance: Ambiance? = null,
        addedSound: SoundTrackSession? = null,
        removedSound: SoundTrackSession? = null,
        volume: Int? = null,
        sessionId: String? = null,
        updateRecycler: Boolean = true
    ) {
        // The ambiance and the pool live in the service, so until it is bound the update waits.
        if (mBound.value != true) {
            // Registers a one-shot observer that disposes itself and replays the same call with
            // the same arguments once bound.
            mBound.disposableObserver(mContext as AppCompatActivity) { bound ->
                if (bound == true) {
                    dispose()
                    updatePlayer(ambiance, addedSound, removedSound, volume, sessionId, updateRecycler)
                }
            }
            return
        }

        when {
            addedSound != null -> {
                if (mAmbiance != null)
                    addSoundToAmbianceList(addedSound)
                else {
                    // The first sound with no ambiance creates a default ambiance holding just
                    // that session, keyed by its track id, and applies its colors.
                    mAmbiance = Ambiance.defaultAmbiance(
                        mContext.resources.getString(R.string.new_session_title),
                        mContext.resources.getString(R.string.new_session_category_name),
                        mutableMapOf(
                            addedSound.soundTrack.trackId to addedSound
                        )
                    )
                    updateColorScheme(mAmbiance!!.style)
                }
                modified = true
                // Played after the map update, so the pool and the ambiance agree on the sessions.
                mMediaPlayerPool?.playSoundSession(addedSound)
            }
            removedSound != null -> {
                removeSoundFromAmbianceList(removedSound)
                modified = true
                mMediaPlayerPool?.stopSoundSession(removedSound)
            }
            volume != null -> {
                // The session object in the map is changed in place; a sessionId with no match
                // changes nothing in the map, but the pool still receives the volume.
                mAmbiance?.soundTrackSessions?.get(sessionId)?.volume = volume
                mMediaPlayerPool?.setVolume(volume, sessionId)
                modified = true
            }
            ambiance != null -> {
                // A new ambiance replaces the old one in the service and application; the pool is
                // cleared before each of its sessions starts.
                mAmbiance = ambiance
                updateColorScheme(ambiance.style)
                mainViewModel.syncSoundTilesEvents.postValue(
                    MainViewModel.Events.PlayAmbiance(
                        ambiance
                    )
                )
                modified = false
                mMediaPlayerPool?.clear(false)
                mAmbiance?.soundTrackSessions?.values
                    ?.forEach {
                        mMediaPlayerPool?.playSoundSession(it)
                    }
            }
        }
        val activeSoundSessions = getActiveSoundSessions()
        if (updateRecycler) {
            mAdapter?.submitList(activeSoundSessions)
        }
        rootMotionLayout.playerSessionTitle.text = mAmbiance?.name ?: ""
        rootMotionLayout.playerCollapsedTitle.text = mAmbiance?.name ?: ""
        rootMotionLayout.playerCategoryName.text = mAmbiance?.categoryName ?: ""
        rootMotionLayout.playerCategoryNameCollapsed.text = mAmbiance?.categoryName ?: ""
    }

    private fun addSoundToAmbianceList(newSoundTrackSession: SoundTrackSession) {
        // Keyed by track id, so adding a track that is already present replaces its session.
        mAmbiance!!.soundTrackSessions[newSoundTrackSession.soundTrack.trackId] = newSoundTrackSession
    }

    private fun removeSoundFromAmbianceList(sound: SoundTrackSession) {
        mAmbiance!!.soundTrackSessions.remove(sound.soundTrack.trackId)
        // Removing the last sound sends the same (ambiance, null) signal as stopping.
        if (mAmbiance!!.soundTrackSessions.isEmpty()) {
            mainViewModel.onChangePlayingAmbiance.postValue(Pair(mAmbiance!!, null))
        }
    }

    private lateinit var events: SingleLiveEvent<Events>

    // Copies identity and style into the existing ambiance instead of replacing it, so its sound
    // sessions and the pool stay as they are; does nothing when no ambiance is loaded.
    fun updateAmbiance(ambiance: Ambiance) {
        modified = false
        mAmbiance?.run {
            id = ambiance.id
            remoteId = ambiance.remoteId
            name = ambiance.name
            categoryName = ambiance.categoryName
            // Style parts are copied, so later edits to the argument do not reach the playing
            // ambiance.
            style.colorScheme = ambiance.style.colorScheme.copy()
            style.picture = ambiance.style.picture.copy()
            style.filter = ambiance.style.filter.copy()
        }
        rootMotionLayout.apply {
            mAmbiance?.run {
                rootMotionLayout.id = ambiance.id
                rootMotionLayout.playerSessionTitle.text = name
                rootMotionLayout.playerCollapsedTitle.text = name
                rootMotionLayout.playerCategoryName.text = categoryName
                rootMotionLayout.playerCategoryNameCollapsed.text = categoryName
                updateColorScheme(style)
            }
        }
    }

    fun stopPlayer() {
        // Goes through the click handler, so it follows the same stop sequence as a tap.
        rootMotionLayout.stopButton.callOnClick()
    }

    fun pausePlayer() {
        // The status check comes first because the click handler only toggles; resumePlayer uses
        // the same pattern for Paused.
        if (mMediaPlayerPool?.playerStatus == PerfectLoopMediaPlayerPool.Status.Playing) {
            rootMotionLayout.playPauseButton.callOnClick()
        }
    }

    fun resumePlayer() {
        if (mMediaPlayerPool?.playerStatus == PerfectLoopMediaPlayerPool.Status.Paused) {
            rootMotionLayout.playPauseButton.callOnClick()
        }
    }

    fun playAmbiance(ambiance: Ambiance) {
        // DESTROYED is below CREATED, so calls after destroy are ignored; the clone keeps the
        // caller's instance apart from the playing copy.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            FirebaseAnalytics.getInstance(mContext).logEvent("play_ambiance")
            updatePlayer(ambiance = ambiance.clone())
        }
    }

    fun addSoundSession(soundTrackSession: SoundTrackSession) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            FirebaseAnalytics.getInstance(mContext).logEvent("play_sound")
            updatePlayer(addedSound = soundTrackSession)
        }
    }

    fun removeSoundSession(soundTrackSession: SoundTrackSession) {
        // Ignored when no ambiance is loaded or it has no sounds left to remove.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) && mAmbiance != null && mAmbiance!!.soundTrackSessions.isNotEmpty()) {
            FirebaseAnalytics.getInstance(mContext).logEvent("remove_sound")
            updatePlayer(removedSound = soundTrackSession)
        }
    }

    // Unlike its neighbours, this call has no lifecycle check.
    fun setVolume(volume: Int, sessionId: String) {
        updatePlayer(volume = volume, sessionId = sessionId)
    }

    fun closePlayer() {
        // Skips the transition when the layout is already in the target state, and so do
        // collapsePlayer and expandPlayer.
        if (rootMotionLayout.currentState == R.id.player_closed) return
        rootMotionLayout.transitionToState(R.id.player_closed)
    }

    fun collapsePlayer() {
        if (rootMotionLayout.currentState == R.id.player_collapsed) return
        rootMotionLayout.transitionToState(R.id.player_collapsed)
    }

    fun expandPlayer() {
        if (rootMotionLayout.currentState == R.id.player_expanded) return
        rootMotionLayout.transitionToState(R.id.player_expanded)
    }

    fun triggerTimerDialog() {
        // While unbound the pool is null, which passes this check, so the status is checked again
        // once the binding arrives.
        if (mMediaPlayerPool?.playerStatus is PerfectLoopMediaPlayerPool.Status.Idle) return
        if (mBound.value == true) {
            mTimerDialog = showTimerDialog(
                mContext, mTimerDialogActiveChoice, mAmbiance!!.style.colorScheme, mTimerDialogListener
            )
        } else {
            mBound.disposableObserver(mContext as AppCompatActivity) { bound ->
                if (bound == true) {
                    // The freshly bound service may have nothing playing.
                    if (mMediaPlayerPool?.playerStatus !is PerfectLoopMediaPlayerPool.Status.Idle)
                        mTimerDialog = showTimerDialog(
                            mContext, mTimerDialogActiveChoice, mAmbiance!!.style.colorScheme, mTimerDialogListener
                        )
                    dispose()
                }
            }
        }
    }
}
