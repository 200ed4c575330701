/*
 * Runs the app-open ad manager under Robolectric, driving activity lifecycles and the main looper
 * clock. Each test counts "app open ad shown" log lines under one tag to check when ads appear for
 * each show strategy.
 */
package com.dorvaria.admanager.appopen

import android.app.Activity
import android.app.Application
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import specific.ads.AppOpenManagerFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppOpenAdManagerTest {

    /**
     * The !! turns a null result from create into an immediate test failure. The cold-start test
     * expects no show after 500 ms and one after 1000 ms, so the 1000 passed here acts as the show
     * delay.
     */
    private fun manager(strategy: ShowAdStrategy) =
        AppOpenAdManager.create(RuntimeEnvironment.getApplication(), AppOpenManagerFactory(strategy, 1000, "app-open"))!!

    /**
     * Advances the paused main looper's clock by the given number of milliseconds and runs the
     * tasks that fall due. idleFor(0) runs only the tasks that are already due.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * The count is cumulative within a test, so an assertion of 1 after a later step means no
     * second ad was shown.
     */
    private fun shows() = ShadowLog.getLogsForTag("AdMobStandIn").count { it.msg == "app open ad shown" }

    @Test
    fun coldStartOnlyShowsAfterTheDelayOnColdStartButNotOnHotStart() {
        var dismissed = 0
        // The dismissal callback is registered before the activity starts, so the dismissal of the
        // cold-start ad is counted.
        manager(ShowAdStrategy.OnColdStartOnly).onAdDismissed { dismissed++ }
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // 500 ms of the 1000 ms delay have passed, so nothing should have been shown yet.
        idleFor(500)
        assertEquals(0, shows())
        idleFor(500)
        assertEquals(1, shows())
        assertEquals(1, dismissed)
        // Pausing, stopping, restarting and resuming the activity simulates leaving the app and
        // returning to it, which is a hot start.
        activity.pause().stop().restart().resume()
        idleFor(1000)
        assertEquals(1, shows())
    }

    @Test
    fun hotStartOnlyShowsOnReturnFromBackgroundOnly() {
        manager(ShowAdStrategy.OnHotStartOnly)
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // The full cold-start delay is waited out to show that this strategy does not fire on a
        // cold start.
        idleFor(1000)
        assertEquals(0, shows())
        activity.pause().stop().restart().resume()
        idleFor(0)
        assertEquals(1, shows())
    }

    @Test
    fun noShowWhenConditionalShowingSaysNo() {
        // The strategy allows both cold and hot starts, so the zero count can come only from the
        // condition returning false.
        manager(ShowAdStrategy.OnBoth).conditionalShowing { false }
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        idleFor(1000)
        activity.pause().stop().restart().resume()
        idleFor(1000)
        assertEquals(0, shows())
    }
}
