package com.dorvaria.admanager.interstitial

import android.app.Application
import com.dorvaria.debugging.DebuggingPolicy
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import specific.ads.ManagerFactory

/** Counts the manager's loads and shows; with [fail], each load fails at once, as when offline. */
private class RecordingFactory(override var successiveLoading: Boolean, private val fail: Boolean = false) :
    com.dorvaria.admanager.interstitial.ManagerFactory() {
    /**
     * With a trigger count of 3, requests whose costs add up to 3 lead to a show.
     */
    override val triggerCount = 3
    override var preloadThreshold = 1
    override var instantAdDisplaying = false
    override var debuggingPolicy: DebuggingPolicy = DebuggingPolicy.Ignore
    /**
     * This holds the listener from the most recent loadAd call, so a test can deliver onAdLoaded
     * or onAdLoadingFailed itself.
     */
    var listener: AdListener? = null
    var loads = 0
    var shows = 0

    override fun createAd() {}
    override fun loadAd(adListener: AdListener) {
        loads++
        listener = adListener
        // The failure is reported synchronously inside loadAd, so any retry the manager makes also
        // runs inside this call.
        if (fail) adListener.onAdLoadingFailed(Exception("offline"))
    }
    override fun showAd() { shows++ }
    override fun clearAd() {}
    override fun destroyAd() {}
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InterstitialAdManagerTest {

    /**
     * This is the imported specific.ads.ManagerFactory, which takes a provider name, a placement
     * and a trigger count of 3. create() followed by idle() lets any initial load posted to the
     * main looper finish before the test makes requests.
     */
    private fun manager(provider: String, instantAdDisplaying: Boolean, successiveLoading: Boolean = true, preloadThreshold: Int = 1) =
        InterstitialAdManager.newInstance(
            ManagerFactory(RuntimeEnvironment.getApplication(), provider, "placement", 3, instantAdDisplaying, successiveLoading)
                .also { it.preloadThreshold = preloadThreshold }, null
        ).apply { create(); idle() }

    /**
     * Runs every task that is currently due on the main looper, without advancing its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun shows(tag: String) = ShadowLog.getLogsForTag(tag).count { it.msg == "interstitial shown" }

    @Test
    fun showsExactlyWhenRequestCostsReachTriggerCount() {
        val manager = manager("admob", instantAdDisplaying = true)
        manager.requestAd(2)
        idle()
        // A cost of 2 is below the trigger count of 3, so the count holds at 2 and no ad is shown.
        assertEquals(2, manager.currentCount)
        assertEquals(0, shows("AdMobStandIn"))
        // Adding 1 brings the total to 2 + 1 = 3, which equals the trigger count. One show follows
        // and the count resets to 0.
        manager.requestAd(1)
        idle()
        assertEquals(1, shows("AdMobStandIn"))
        assertEquals(0, manager.currentCount)
    }

    @Test
    fun postponedActionRunsAfterDismissal() {
        val manager = manager("fan", instantAdDisplaying = false)
        var ran = false
        manager.requestAd(3) { ran = true }
        // The show is checked before idle(), so the ad is logged within the requestAd call, while
        // the action waits for the dismissal delivered through the looper.
        assertEquals(1, shows("AudienceNetworkStandIn"))
        assertFalse(ran)
        idle()
        assertTrue(ran)
    }

    @Test
    fun disabledManagerOnlyRunsTheAction() {
        // Disabling happens after create, so the ad may already be loaded. The test still expects
        // no show and no counting, only the action.
        val manager = manager("admob", instantAdDisplaying = true).apply { isEnabled = false }
        var ran = false
        manager.requestAd(3) { ran = true }
        idle()
        assertTrue(ran)
        assertEquals(0, manager.currentCount)
        assertEquals(0, shows("AdMobStandIn"))
    }

    /** Without successive loading, a request inside the preload window keeps the ad an earlier one preloaded. */
    @Test
    fun preloadedAdIsKeptForTheRequestReachingTriggerCount() {
        val manager = manager("admob", instantAdDisplaying = true, successiveLoading = false, preloadThreshold = 2)
        // With preloadThreshold 2, the counts run 1, 2, 3. Reaching 2 falls inside the preload
        // window and starts a load, and reaching 3 shows that ad.
        manager.requestAd(1)
        idle()
        manager.requestAd(1)
        manager.requestAd(1)
        idle()
        assertEquals(1, shows("AdMobStandIn"))
    }

    /** A request waiting on a load that fails is dropped: the next request's load shows one ad, not two. */
    @Test
    fun failedLoadDropsTheRequestWaitingOnIt() {
        val factory = RecordingFactory(successiveLoading = false)
        // Without idle(), every load outcome comes only from the calls the test makes on
        // factory.listener.
        val manager = InterstitialAdManager.newInstance(factory, null).apply { create() }
        manager.requestAd(2)
        // The costs 2 + 1 reach the trigger count of 3 while the ad is not loaded, so this request
        // waits on the pending load.
        manager.requestAd(1)
        // Failing the load drops the waiting request. If it were kept, the later onAdLoaded would
        // lead to two shows.
        factory.listener!!.onAdLoadingFailed(Exception("offline"))
        // This request makes factory.listener the one from the load it starts, so onAdLoaded below
        // completes that load.
        manager.requestAd(1)
        factory.listener!!.onAdLoaded()
        assertEquals(1, factory.shows)
        // Exactly one show, and a count of 0 afterwards, mean the dropped request left nothing
        // behind.
        assertEquals(0, manager.currentCount)
    }

    /** With successive loading, failing loads are retried a few times in a row; then the next request loads again. */
    @Test
    fun failingLoadsAreRetriedAFewTimesOnly() {
        val factory = RecordingFactory(successiveLoading = true, fail = true)
        val manager = InterstitialAdManager.newInstance(factory, null).apply { create() }
        // Each load fails at once, so create() alone makes 4 loadAd calls before retrying stops.
        assertEquals(4, factory.loads)
        manager.requestAd(3)
        // Reaching the trigger count starts exactly one fresh load, giving 4 + 1 = 5, and that
        // load is not retried further inside this call.
        assertEquals(5, factory.loads)
    }
}
