package com.dorvaria.admanager.interstitial

import android.app.Application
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InterstitialAdManagerTest {

    private fun manager(provider: String, instantAdDisplaying: Boolean) = InterstitialAdManager.newInstance(
        ManagerFactory(RuntimeEnvironment.getApplication(), provider, "placement", 3, instantAdDisplaying, true), null
    ).apply { create(); idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun shows(tag: String) = ShadowLog.getLogsForTag(tag).count { it.msg == "interstitial shown" }

    @Test
    fun showsExactlyWhenRequestCostsReachTriggerCount() {
        val manager = manager("admob", instantAdDisplaying = true)
        manager.requestAd(2)
        idle()
        assertEquals(2, manager.currentCount)
        assertEquals(0, shows("AdMobStandIn"))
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
        assertEquals(1, shows("AudienceNetworkStandIn"))
        assertFalse(ran)
        idle()
        assertTrue(ran)
    }

    @Test
    fun disabledManagerOnlyRunsTheAction() {
        val manager = manager("admob", instantAdDisplaying = true).apply { isEnabled = false }
        var ran = false
        manager.requestAd(3) { ran = true }
        idle()
        assertTrue(ran)
        assertEquals(0, manager.currentCount)
        assertEquals(0, shows("AdMobStandIn"))
    }
}
