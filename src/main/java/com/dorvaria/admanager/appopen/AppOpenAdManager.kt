/*
 * Tracks activity starts and stops to detect each return to the foreground, lets the factory's
 * strategy decide whether a cold or hot start may show an ad, and posts that show on the main
 * looper. The posted show uses an ad the factory already holds, or starts a fetch and shows the ad
 * once it loads, unless a move to the background or a failed load drops that wait. Shared flags
 * keep fetches and shows from overlapping, and going to the background cancels a pending show and
 * can clear a shown ad.
 */
package com.dorvaria.admanager.appopen

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.dorvaria.debugging.Report

/**
 * Shows app-open ads fetched through the factory: on a cold start (the first activity of the
 * process, after coldStartPostDelayMillis), on a return from the background (hot start), or both,
 * per factory.showAdStrategy. Follows the foreground, the background and the current activity
 * through the application's activity lifecycle callbacks.
 */
class AppOpenAdManager private constructor(
    private val factory: ManagerFactory
) : Application.ActivityLifecycleCallbacks {

    private val report = Report(factory.debuggingPolicy)
    /**
     * Main-looper handler, so the delayed show runs on the UI thread and onBackground can cancel
     * it with removeCallbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var currentActivity: Activity? = null
    private var startedActivities = 0
    /**
     * Set by each stop and reset by the next start. On a rotation the count goes 1, 0, 1, but the
     * stop records true, so neither onBackground nor onForeground fires.
     */
    private var changingConfigurations = false
    private var coldStartDone = false
    private var isLoading = false
    private var isShowing = false
    /**
     * True while a requested show waits for a load to complete; cleared by show(), by a failed
     * load and by onBackground.
     */
    private var showWhenLoaded = false

    private var showingCondition: () -> Boolean = { true }
    private var onDismissed: (() -> Unit)? = null

    private val showRunnable = Runnable { showOrFetch() }

    /**
     * Checked before every show; the ad is shown only when the block returns true.
     */
    fun conditionalShowing(block: () -> Boolean) {
        showingCondition = block
    }

    /**
     * Runs after each shown ad is dismissed.
     */
    fun onAdDismissed(block: () -> Unit) {
        onDismissed = block
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        // A configuration change stops and starts activities without leaving the foreground.
        if (++startedActivities == 1 && !changingConfigurations && !isShowing) onForeground()
        changingConfigurations = false
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {
        changingConfigurations = activity.isChangingConfigurations
        if (--startedActivities == 0 && !changingConfigurations) onBackground()
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    private fun onForeground() {
        val coldStart = !coldStartDone
        coldStartDone = true
        val strategy = factory.showAdStrategy
        // Cold start: allowed unless OnHotStartOnly; hot start: allowed unless OnColdStartOnly;
        // OnBoth allows both.
        val allowed = if (coldStart) strategy !is ShowAdStrategy.OnHotStartOnly
        else strategy !is ShowAdStrategy.OnColdStartOnly
        report.d(TAG, "${if (coldStart) "cold" else "hot"} start, showing allowed: $allowed")
        // A hot start still posts, with zero delay, so the show runs after the current
        // onActivityStarted returns.
        if (allowed) handler.postDelayed(showRunnable, if (coldStart) factory.coldStartPostDelayMillis else 0L)
    }

    private fun onBackground() {
        handler.removeCallbacks(showRunnable)
        // A load already in flight keeps running but will no longer show its ad.
        showWhenLoaded = false
        if (isShowing && factory.dismissAdWhenBackgrounded) {
            report.d(TAG, "app went to the background, dismissing the ad")
            isShowing = false
            factory.clearAd()
        }
    }

    private fun showOrFetch() {
        val activity = currentActivity ?: return
        if (factory.isAdAvailable()) {
            show(activity)
        } else {
            showWhenLoaded = true
            if (!isLoading) fetch(activity)
        }
    }

    private fun fetch(activity: Activity) {
        report.d(TAG, "fetching ad")
        isLoading = true
        try {
            factory.fetchAd(object : LoadAdListener {
                override fun onAdLoaded() {
                    report.d(TAG, "ad loaded")
                    isLoading = false
                    // Shows on the activity current when the load completes, which can differ from
                    // the one passed to fetchAd.
                    if (showWhenLoaded) currentActivity?.let { show(it) }
                }

                override fun onAdFailedToLoad(error: Exception) {
                    report.e(TAG, error)
                    isLoading = false
                    showWhenLoaded = false
                }
            }, activity)
        } catch (e: Exception) {
            report.e(TAG, e)
            isLoading = false
        }
    }

    private fun show(activity: Activity) {
        // Cleared first, so a show refused below does not leave a stale wait behind.
        showWhenLoaded = false
        if (isShowing || !factory.isAdAvailable()) return
        if (!showingCondition()) {
            report.d(TAG, "conditionalShowing returned false, ad not shown")
            return
        }
        // Set before showAd, so a show requested while it runs is rejected by the check above.
        isShowing = true
        try {
            factory.showAd(object : ShowAdListener {
                override fun onAdShown() {
                    report.d(TAG, "ad shown")
                }

                override fun onAdFailedToShow(error: Exception) {
                    report.e(TAG, error)
                    isShowing = false
                    // The ad is cleared after each failure or dismissal, so the next show needs a
                    // fresh fetch.
                    factory.clearAd()
                }

                override fun onAdDismissed() {
                    report.d(TAG, "ad dismissed")
                    isShowing = false
                    factory.clearAd()
                    onDismissed?.invoke()
                }
            }, activity)
        } catch (e: Exception) {
            report.e(TAG, e)
            isShowing = false
        }
    }

    companion object {
        private const val TAG = "AppOpenAdManager"

        /**
         * Registers a manager on the application; null when it can't be made.
         */
        fun create(application: Application, factory: ManagerFactory): AppOpenAdManager? =
            try {
                // Activity events from before registration are not seen, so startedActivities
                // counts only starts from here on.
                AppOpenAdManager(factory).also { application.registerActivityLifecycleCallbacks(it) }
            } catch (e: Exception) {
                Log.e(TAG, "app-open ad manager not created", e)
                null
            }
    }
}
