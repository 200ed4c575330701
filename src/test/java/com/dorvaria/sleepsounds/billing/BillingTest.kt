/*
 * Exercises BillingClientLifecycle against the billing client the tests run with. A hand-driven
 * LifecycleOwner connects it, purchases are fed in through onPurchasesUpdated, and sku details
 * come from a JSON file named by a system property. Results are read from its LiveData values and
 * from newPurchaseEvent after the main looper is idled, so that posted work has run. The last two
 * cases test plain helpers: picking the subscription to honour from a list, and deriving a
 * Subscription's expiry and status from a Purchase.
 */
package com.dorvaria.sleepsounds.billing

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import java.io.File
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class BillingTest {

    /**
     * A LifecycleOwner whose state each test moves by hand, so connection and teardown follow the
     * test's own calls.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    private val owner = Owner()
    private val billing = BillingClientLifecycle.getInstance(RuntimeEnvironment.getApplication())

    /**
     * Registers the billing object as an observer and moves the owner to RESUMED, which
     * LifecycleRegistry delivers as each event up to resume. Idling then runs the work posted to
     * the main looper.
     */
    private fun connect() {
        owner.registry.addObserver(billing)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Builds a purchased, unacknowledged Purchase from JSON. The token is derived from sku, so
     * different skus give distinct tokens, and time sets purchaseTime, which defaults to 0.
     */
    private fun purchase(sku: String, time: Long = 0L) = Purchase(
        """{"productId":"$sku","purchaseToken":"tok-$sku","orderId":"order-1","purchaseTime":$time,
           "purchaseState":1,"acknowledged":false,"obfuscatedAccountId":"uid-1"}""", "sig")

    @After
    fun tearDown() {
        // Clears the sku file property so it does not carry into the next case, and destroys the
        // owner so the billing observer sees ON_DESTROY.
        System.clearProperty(BillingClient.SKUS_PROPERTY)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    @Test
    fun connectedWithoutPurchasesGetsEmptyListAndSkuDetailsFromFile() {
        val file = File.createTempFile("skus", ".json").apply { deleteOnExit() }
        file.writeText("""[{"productId":"premium_monthly","title":"Monthly (Sleep)","price":"€2.99","subscriptionPeriod":"P1M"},
            {"productId":"premium_yearly","title":"Yearly","price":"€19.99","subscriptionPeriod":"P1Y","freeTrialPeriod":"P7D"}]""")
        System.setProperty(BillingClient.SKUS_PROPERTY, file.path)
        // Because this request starts on Main.immediate before connect, it runs at once up to its
        // first suspension. getCompleted throws if the request never finished, so this proves the
        // purchases arrive once the client is connected.
        val pending = CoroutineScope(Dispatchers.Main.immediate).async { billing.getPurchases() }
        connect()
        assertEquals(emptyList<Purchase>(), pending.getCompleted())
        // Details are keyed by productId, with one entry per object in the file.
        val details = billing.skusWithSkuDetails.value!!
        assertEquals(setOf("premium_monthly", "premium_yearly"), details.keys)
        assertEquals("€19.99", details.getValue("premium_yearly").price)
    }

    @Test
    fun noSkuDetailsWithoutFile() {
        connect()
        // With no file, the details stay null while purchases is still set, to an empty list.
        assertNull(billing.skusWithSkuDetails.value)
        assertEquals(emptyList<Purchase>(), billing.purchases.value)
    }

    @Test
    fun billingFlowEndsWithoutPurchase() {
        connect()
        var events = 0
        billing.newPurchaseEvent.observe(owner) { events++ }
        // The flow gets empty BillingFlowParams and a bare activity and ends without a purchase.
        // As a result no event fires and purchases stays empty.
        billing.launchBillingFlow(Robolectric.buildActivity(Activity::class.java).get(), BillingFlowParams.newBuilder().build())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, events)
        assertEquals(emptyList<Purchase>(), billing.purchases.value)
    }

    @Test
    fun postedPurchaseFiresOneEventAndLandsInPurchases() {
        connect()
        val events = mutableListOf<Purchase>()
        billing.newPurchaseEvent.observe(owner) { events += it }
        val purchase = purchase(SKU.PREMIUM_MONTHLY)
        // Called directly with an OK result, as the client's listener would be.
        billing.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.OK), listOf(purchase))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(purchase), events)
        assertEquals(listOf(purchase), billing.purchases.value)
    }

    @Test
    fun superiorSubscriptionPrefersYearlyAndSkipsExpired() {
        fun sub(sku: String, status: Subscription.AccountStatus) = Subscription("t", "u", "o", sku, null, status)
        val monthly = sub(SKU.PREMIUM_MONTHLY, Subscription.AccountStatus.Active)
        val yearlyOnHold = sub(SKU.PREMIUM_YEARLY, Subscription.AccountStatus.Hold)
        // The yearly subscription wins over the monthly one even while on hold, because on hold
        // still counts as considerable.
        assertEquals(yearlyOnHold, listOf(monthly, yearlyOnHold).getSuperiorConsiderableSubscription())
        // An expired yearly subscription is passed over, leaving the active monthly one. When only
        // expired subscriptions remain, the result is null.
        assertEquals(monthly, listOf(monthly, sub(SKU.PREMIUM_YEARLY, Subscription.AccountStatus.Expired)).getSuperiorConsiderableSubscription())
        assertNull(listOf(sub(SKU.PREMIUM_MONTHLY, Subscription.AccountStatus.Expired)).getSuperiorConsiderableSubscription())
    }

    @Test
    fun purchaseExpiresOneMonthOrOneYearAfterIt() {
        val bought = LocalDateTime.of(2021, 1, 15, 12, 0).atZone(ZoneId.systemDefault())
        val monthly = purchase(SKU.PREMIUM_MONTHLY, bought.toInstant().toEpochMilli()).toSubscription()
        assertEquals(bought.plusMonths(1).toInstant().toEpochMilli(), monthly.expiryTimeMillis)
        assertEquals("uid-1", monthly.userId)
        assertEquals(Subscription.AccountStatus.Active, monthly.accountStatus)
        val yearly = purchase(SKU.PREMIUM_YEARLY, bought.toInstant().toEpochMilli()).toSubscription()
        assertEquals(bought.plusYears(1).toInstant().toEpochMilli(), yearly.expiryTimeMillis)
    }
}
