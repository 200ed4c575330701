package com.dorvaria.admanager.interstitial

import androidx.annotation.UiThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.dorvaria.debugging.Report

class InterstitialAdManagerImpl(
    private val factory: ManagerFactory,
    lifecycleOwner: LifecycleOwner?
) : InterstitialAdManager, LifecycleEventObserver {

    /* -- Custom getters -- */

    override val triggerCount get() = factory.triggerCount

    private val preloadThreshold get() = factory.preloadThreshold

    private val successiveLoading get() = factory.successiveLoading

    private val instantAdDisplaying get() = factory.instantAdDisplaying

    private val debuggingPolicy get() = factory.debuggingPolicy

    /* -- private variables -- */

    override var currentCount: Int = 0

    private var isManagerCreated = false
    private var isAdLoading = false
    private var isAdLoaded = false
    private var isAdBeingShowed = false
    private var isAdDisplayed = false

    private var isAdCleared = true

    private var failedLoads = 0

    private var onAdLoaded: (() -> Unit)? = null
    private var onAdDismissed: (() -> Unit)? = null
    private var onAdFailed: (() -> Unit)? = null

    private var report = Report(debuggingPolicy)

    // Public var isEnabled used as a flag to prevent all requests to be accepted.
    override var isEnabled: Boolean = false

    /* -- init block -- */

    init {
        lifecycleOwner?.apply {
            // If the owner is already CREATED, ON_CREATE may have passed, so create runs here; the
            // observer's ON_CREATE check of isManagerCreated prevents a second create.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) && !isManagerCreated) {
                report.i(TAG, "manager created on constructor init block since lifecycle was already created")
                create()
            }
            lifecycle.addObserver(this@InterstitialAdManagerImpl)
        }
        // Without a lifecycleOwner the manager is not created here, and requestAd throws until
        // create() is called.
        isEnabled = true
    }

    /* -- override functions -- */

    /**
     * Counts incoming requests. Once currentCount reaches the trigger count, the manager loads or shows an interstitial ad.
     */
    @UiThread
    override fun requestAd(importance: Int, postponedAction: (() -> Unit)?) {
        assertCreated()

        if (!isEnabled) {
            report.d(TAG, "isEnabled flag is set to false, ignoring request and 'instant triggering' postponed action.")
            postponedAction?.invoke()
            return
        }

        currentCount += importance

        report.d(TAG, "requesting ad, currentCount: $currentCount, triggerCount: $triggerCount")

        // importance adds straight to currentCount, so one heavy request can reach triggerCount at
        // once; the count keeps growing past triggerCount until a show resets it to zero.
        if (currentCount >= triggerCount) { // Basic condition for triggering an ad

            // Separate the cases where instant ad displaying is required or not required

            if (instantAdDisplaying) {

                report.d(TAG, "Instant ad displaying required")

                // Defer to different cases where the ad is loaded, loading (so the loading process is prioritized) or not loaded nor loading

                if (isAdLoaded) {

                    // isAdLoaded stays true while the ad is on screen, so these flags tell a fresh
                    // ad from one already in use.
                    if (isAdBeingShowed || isAdDisplayed) { // The loaded ad is already being shown, so this request can't display it again

                        // Invoke the action right away instead of waiting for a dismissal
                        if (postponedAction != null)
                            instantInvokeAction(postponedAction)

                        // mLoadAd clears the ad in use before loading, which ends the ongoing
                        // display state.
                        mLoadAd() // reload but don't show this time
                    } else {
                        if (postponedAction != null)
                            postponeInvokeAction(postponedAction)

                        mShowAd()
                        // Resets right after the show call, not after dismissal, because this path
                        // never waits for a load.
                        currentCount = 0
                    }
                } else if (isAdLoading) {
                    report.d(TAG, "Ad is still loading, ignoring this request since it requires instant ad displaying")

                    if (postponedAction != null)
                        instantInvokeAction(postponedAction)
                } else {
                    // isAdLoaded and isAdLoading are all false so there's no ongoing loading operation, loading a new ad initiated (initial case)
                    report.d(TAG, "Ad not loaded nor loading, loading a new ad and ignoring request...")
                    // no ad is loading or loaded, load a new one and ignore this latest request for instant ad displaying (the action is invoked right away)
                    if (postponedAction != null)
                        instantInvokeAction(postponedAction)

                    mLoadAd()
                }
            } else {
                report.d(TAG, "Instant ad displaying not required")

                postponedAction?.let {
                    // The action waits for dismissal only when a show will actually happen now;
                    // otherwise it runs at once so the caller is never left waiting on an ad that
                    // may not appear.
                    if (isAdLoaded && !(isAdBeingShowed || isAdDisplayed)) {
                        postponeInvokeAction(postponedAction)
                    } else {
                        instantInvokeAction(postponedAction)
                    }
                }

                // loadAndShow only preforms an actual load or show operation based on the current ad state
                loadAndShow { // runs once the ad is shown
                    // currentCount is only reset once an ad is really shown; a failed load keeps
                    // the count, so the next request triggers again.
                    currentCount = 0
                }
            }
        } else if (!successiveLoading && (currentCount + preloadThreshold >= triggerCount)) { // the preload threshold was reached: start loading the ad

            postponedAction?.invoke()

            report.d(TAG, "preloading ad threshold reached ($preloadThreshold)")

            // An ad already loaded or loading is kept for the request that reaches triggerCount.
            if (!isAdLoaded && !isAdLoading) mLoadAd()
        } else {
            postponedAction?.invoke()
        }
    }

    /**
     * Forces ad show, even when the load threshold wasn't reached yet
     */
    @UiThread
    override fun forceShowAd(resetCount: Boolean) {
        assertCreated()

        if (!isEnabled) {
            report.d(TAG, "isEnabled flag is set to false, ad will not show")
            return
        }

        report.d(TAG, "force showing ad")
        loadAndShow() {
            if (resetCount) {
                currentCount = 0
            }
        }
    }

    /**
     * Loads an ad (if no ad is already being loaded or previously loaded), or waits for an ongoing loading operation to finish before triggering the show operation (avoids ad skipping)
     */
    private fun loadAndShow(onSuccess: (() -> Unit)? = null) {
        if (isAdLoaded) {
            if (isAdDisplayed) {
                report.wtf(TAG, "requesting an ad to show while another one is displayed! This may occur because the user is abusing the action triggering the ad, that may lead to on display or on dismiss callbacks not being called properly.")
                // The stale ad is only cleared here and nothing is shown; the next request goes
                // through the load-and-show branch.
                mClearAd()
            } else if (isAdBeingShowed) { // When on display wasn't called correctly during the show operation (ad is left loaded and unused though)
                report.wtf(TAG, "ad is loaded but still being showed, this means that on display callback wasn't called properly or maybe the user was abusing clicks on the action that triggers the ad !Reloading and showing a new ad.")
                mClearAd()
            } else {
                report.d(TAG, "ad already loaded, showing")
                mShowAd()
                onSuccess?.invoke()
            }
        } else if (isAdLoading) {
            if (!isAdBeingShowed) {
                report.d(TAG, "ad is already loading, waiting for load to finish to show the ad")
                // Replaces any earlier pending callback, so only the latest waiting request shows
                // the ad and runs its onSuccess.
                onAdLoaded = { // postpone the action until the loading terminates
                    report.d(TAG, "showing ad after waiting for it to finish loading")
                    mShowAd()
                    onSuccess?.invoke()
                    onAdLoaded = null
                }
            } else {
                report.d(TAG, "ad is already being showed, no new loading operation is needed")
            }
        } else {
            if (isAdDisplayed) {
                report.wtf(TAG, "IllegalState: ad not loaded but showing")
                mClearAd()
            } else { // No ad is loaded or being loaded -> load and show
                // Set before loading so a request arriving during this load sees isAdBeingShowed
                // and does not queue a second show.
                isAdBeingShowed = true
                mLoadAd { success, ex ->
                    if (success) {
                        mShowAd()
                        report.d(TAG, "showing ad")
                        onSuccess?.invoke()
                    }
                }
            }
        }
    }

    /**
     * Loads an interstitial ad.
     *
     *  A previous ad that wasn't cleared yet is cleared before the new one is loaded.
     */
    private fun mLoadAd(onCompletion: ((Boolean, Exception?) -> Unit)? = null) {
        // isAdCleared starts true and is set true by mClearAd, so this clears only an ad left over
        // from an earlier load.
        if (!isAdCleared) mClearAd()

        report.d(TAG, "loading ad...")
        isAdLoaded = false
        isAdLoading = true
        // Marks that a load has started; any later mLoadAd must clear it first.
        isAdCleared = false

        try {
            factory.loadAd(object : AdListener {
                override fun onAdDisplayed() {
                    report.d(TAG, "ad displayed")
                    isAdDisplayed = true
                    isAdBeingShowed = false
                }

                override fun onAdLoaded() {
                    report.d(TAG, "ad loaded successfully")
                    isAdLoaded = true
                    isAdLoading = false
                    failedLoads = 0

                    // onCompletion runs before the shared onAdLoaded callback, so a load started
                    // by loadAndShow shows its ad before a pending waiter can.
                    onCompletion?.invoke(true, null)
                    this@InterstitialAdManagerImpl.onAdLoaded?.invoke()
                }

                override fun onAdLoadingFailed(error: java.lang.Exception) {
                    report.e(TAG, error)
                    // Callbacks run before mClearAd, so they still see the failed load state.
                    onAdFailed?.invoke()
                    onCompletion?.invoke(false, error)
                    // A request waiting on this load is dropped, so a later load doesn't show for it.
                    this@InterstitialAdManagerImpl.onAdLoaded = null

                    mClearAd()

                    // With successiveLoading on, a failure retries at once, up to MAX_LOAD_RETRIES
                    // times in a row; after that the next request loads again.
                    if (successiveLoading && ++failedLoads <= MAX_LOAD_RETRIES)
                        mLoadAd()
                }

                override fun onAdDismissed() {
                    report.d(TAG, "ad dismissed")
                    // Clearing first resets every flag, so the dismissal callback and the
                    // following reload start from an empty state.
                    mClearAd()
                    this@InterstitialAdManagerImpl.onAdDismissed?.invoke()
                    if (successiveLoading)
                        mLoadAd()
                }
            })
        } catch (ex: Exception) {
            report.e(TAG, ex)
            mClearAd()
            onCompletion?.invoke(false, ex)
        }
    }

    private fun mClearAd() {

        report.d(TAG, "clearing loaded ad")

        try {
            factory.clearAd()
        } catch (e: Exception) {
            report.e(TAG, e)
        }


        isAdLoaded = false
        isAdLoading = false
        isAdBeingShowed = false
        isAdDisplayed = false

        isAdCleared = true
    }

    /**
     * Shows an interstitial ad.
     */
    private fun mShowAd() {
        try {
            // Set before showAd so the flag is already up if the ad calls back synchronously;
            // onAdDisplayed lowers it again.
            isAdBeingShowed = true
            factory.showAd()
        } catch (e: Exception) {
            report.e(TAG, e)
            // No dismissal will come, so an action postponed until then runs now.
            onAdDismissed?.invoke()
        }
    }

    private fun postponeInvokeAction(action: () -> Unit) {
        report.d(TAG, "postponing the action until ad dismissal")
        // The wrapper nulls itself after one run, so a postponed action fires at most once per
        // dismissal.
        onAdDismissed = {
            action.invoke()
            onAdDismissed = null
        }
    }

    private fun instantInvokeAction(action: () -> Unit) {
        report.d(TAG, "instant postponed action invocation")
        // Drops any action postponed by an earlier request so it won't also fire on a later
        // dismissal.
        onAdDismissed = null
        action.invoke()
    }

    override fun create() {
        try {
            factory.createAd()
        } catch (e: Exception) {
            report.e(TAG, e)
        }

        // With successiveLoading on, the first ad is loaded as soon as the manager is created.
        if (successiveLoading) {
            mLoadAd()
        }

        // Set even when createAd threw, since that error is only reported.
        isManagerCreated = true
    }

    override fun destroy() {
        assertCreated()

        report.d(TAG, "destroying ad manager and its related assets")

        try {
            factory.destroyAd()
        } catch (e: Exception) {
            report.e(TAG, e)
        }

        // destroy requires a created manager and throws otherwise; onStateChanged checks
        // isManagerCreated before calling it.
        isManagerCreated = false
    }

    private fun assertCreated() { // ensures create() was called before the manager is used
        if (!isManagerCreated) {
            throw IllegalStateException("You can't request ads before calling create() method. Call onCreate() before using the manager or you can just tie the manager" +
                    "to a lifecycle by providing a lifecycleOwner on the newInstance() method")
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!isManagerCreated) {
                report.i(TAG, "manager created on lifecycle ON_CREATE event")
                create()
            }
        } else if (event == Lifecycle.Event.ON_DESTROY && isManagerCreated) {
            report.i(TAG, "manager destroyed on lifecycle ON_DESTROY event")
            destroy()
        }
    }

    companion object {
        private const val TAG = "InterstitialAdManager"
        private const val MAX_LOAD_RETRIES = 3
    }
}
