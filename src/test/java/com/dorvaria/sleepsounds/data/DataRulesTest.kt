/*
 * Checks the data layer's plain rules: Room type converters round-trip statuses and session maps,
 * a network operation decides when to fetch again, a remote subscription derives its account
 * status, and ISO-8601 periods are formatted for display. Each case calls the functions directly,
 * with no database or backend involved.
 */
package com.dorvaria.sleepsounds.data

import com.dorvaria.sleepsounds.billing.Subscription
import com.dorvaria.sleepsounds.common.Duration
import com.dorvaria.sleepsounds.data.database.Converters
import com.dorvaria.sleepsounds.data.model.NetworkOperation
import com.dorvaria.sleepsounds.data.model.SoundTrackSessionDM
import com.dorvaria.sleepsounds.data.model.SubscriptionNET
import com.dorvaria.sleepsounds.data.model.accountStatus
import com.dorvaria.sleepsounds.data.model.failedNetworkOperation
import com.dorvaria.sleepsounds.data.model.shouldFetch
import com.dorvaria.sleepsounds.data.model.successfulNetworkOperation
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataRulesTest {

    private val converters = Converters()

    @Test
    fun convertersRoundTripCodesAndSessions() {
        // All seven account statuses must survive a round trip through their stored form.
        listOf(Subscription.AccountStatus.Active, Subscription.AccountStatus.FreeTrial, Subscription.AccountStatus.GracePeriod,
            Subscription.AccountStatus.Cancelled, Subscription.AccountStatus.Hold, Subscription.AccountStatus.Paused,
            Subscription.AccountStatus.Expired).forEach {
            assertEquals(it, converters.toAccountStatus(converters.fromAccountStatus(it)))
        }
        assertEquals(NetworkOperation.OperationResult.Success, converters.toOperationResult(1))
        assertEquals(NetworkOperation.OperationResult.Failure, converters.toOperationResult(7))
        val sessions = mapOf("rain" to SoundTrackSessionDM("rain", 40))
        assertEquals(sessions, converters.toSoundTrackSessions(converters.fromSoundTrackSessions(sessions)))
        // Text that is not JSON yields an empty map rather than an exception.
        assertEquals(emptyMap<String, SoundTrackSessionDM>(), converters.toSoundTrackSessions("not json"))
    }

    @Test
    fun networkOperationFetchesAfterFailureOrExpiry() {
        // A failed operation asks for a fetch even inside the one-day window, while a fresh
        // success does not.
        assertTrue(failedNetworkOperation("t").shouldFetch(1, TimeUnit.DAYS))
        assertFalse(successfulNetworkOperation("t").shouldFetch(1, TimeUnit.DAYS))
        // This success was stamped two seconds ago against a one-second window, so it is stale and
        // a fetch is due.
        val old = NetworkOperation("t", NetworkOperation.OperationResult.Success, System.currentTimeMillis() - 2000)
        assertTrue(old.shouldFetch(1, TimeUnit.SECONDS))
    }

    @Test
    fun remoteSubscriptionStatusFollowsExpiryRenewalAndPayment() {
        // Expiry times one minute ahead and one minute behind keep the outcome from depending on
        // the moment the test runs.
        val future = (System.currentTimeMillis() + 60_000).toString()
        val past = (System.currentTimeMillis() - 60_000).toString()
        // With time left, auto-renewal with payment state 1 gives Active and state 2 gives
        // FreeTrial, and no renewal gives Cancelled. Past expiry, renewal gives Hold and no
        // renewal gives Expired.
        assertEquals(Subscription.AccountStatus.Active, SubscriptionNET(expiryTimeMillis = future, autoRenewing = true, paymentState = 1).accountStatus)
        assertEquals(Subscription.AccountStatus.FreeTrial, SubscriptionNET(expiryTimeMillis = future, autoRenewing = true, paymentState = 2).accountStatus)
        assertEquals(Subscription.AccountStatus.Cancelled, SubscriptionNET(expiryTimeMillis = future, autoRenewing = false).accountStatus)
        assertEquals(Subscription.AccountStatus.Hold, SubscriptionNET(expiryTimeMillis = past, autoRenewing = true, paymentState = 0).accountStatus)
        assertEquals(Subscription.AccountStatus.Expired, SubscriptionNET(expiryTimeMillis = past, autoRenewing = false).accountStatus)
    }

    @Test
    fun durationFormatsSingleUnitPeriods() {
        // A single-unit period gives its count and unit, plural above one. The true flag drops the
        // count, and a period that mixes units gives n/a.
        assertEquals("3 days", Duration.format("P3D", false))
        assertEquals("1 week", Duration.format("P1W", false))
        assertEquals("month", Duration.format("P1M", true))
        assertEquals("n/a", Duration.format("P1Y2M", false))
    }
}
