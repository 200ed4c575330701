/*
 * Robolectric tests that drive premium subscription handling end to end: each test optionally
 * writes billing or backend inputs with Host.file, launches MainActivity, then acts through
 * Settings rows, billing callbacks or the Room cache. The account state is read from the same
 * SubscriptionViewModel the activity holds, so assertions see what the screen sees. Backend,
 * database and billing answers arrive on other threads, so checks wait on that state instead of
 * asserting right away. Ads are checked through activity.interAdManager, which is present while
 * Free and null once Premium.
 */
package com.dorvaria.sleepsounds

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.dorvaria.sleepsounds.billing.AccountType
import com.dorvaria.sleepsounds.billing.BillingPeriod
import com.dorvaria.sleepsounds.billing.Subscription
import com.dorvaria.sleepsounds.billing.SubscriptionViewModel
import com.dorvaria.sleepsounds.ui.subscribe.SubscribeActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PremiumJobTest {

    /**
     * Runs before every test. Property initialisers run earlier, at construction, which is why the
     * Host-derived members below are getters.
     */
    @Before
    fun setUp() = Host.reset()

    /**
     * Milliseconds per day: 24 * 3,600,000 = 86,400,000. The L suffix keeps it Long, so 30 * day =
     * 2,592,000,000 does not overflow Int's 2,147,483,647.
     */
    private val day = 24 * 3600_000L
    /**
     * A getter, so it reads Host.app after setUp's reset rather than at construction.
     */
    private val subscriptions get() = Host.app.database.getSubscriptions()

    /**
     * ViewModelProvider(activity) hands back the activity's own SubscriptionViewModel instance, so
     * this is the live account type, read once per call.
     */
    private fun account(activity: MainActivity) = ViewModelProvider(activity)[SubscriptionViewModel::class.java].accountType.value

    /** Room and the stand-ins answer on other threads: waits for the account type, true once it is reached. */
    private fun resolves(activity: MainActivity, premium: Boolean, extra: () -> Boolean = { true }) =
        Host.waitUntil(activity) { (account(activity) is AccountType.Premium) == premium && account(activity) != AccountType.Resolving && extra() }

    /**
     * Puts an Active premium_monthly row for user u1 into Room with the given expiry. runBlocking
     * returns only once the insert has finished, so the next step already sees the row.
     */
    private fun cache(expiry: Long) = runBlocking {
        subscriptions.insertSubscription(Subscription("tok", "u1", "order", "premium_monthly", expiry, Subscription.AccountStatus.Active))
    }

    /**
     * Casts the latest dialog to AlertDialog, so the test fails if no dialog is shown or it is
     * another kind. It then searches every text in its window.
     */
    private fun dialogShows(text: String) = text in Host.texts((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView)

    /** Settings shows Free with no purchase, and Go premium without billing plans says so. */
    @Test
    fun freeWithoutPurchaseAndGoPremiumWithoutPlansToasts() {
        val activity = Host.launch().get()
        // A Free user sees Go premium but not Manage premium.
        assertFalse(Steps.row(activity, "manage_premium").isVisible)
        assertEquals(AccountType.Free, account(activity))
        Steps.row(activity, "go_premium").run { assertTrue(isVisible); performClick() }
        // No stubs.billing.skus file is written in this test, so there are no plans and the row
        // only toasts.
        assertEquals("Can't retrieve subscription plans, try again later", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }

    /** Go premium shows the plans; a chosen plan first asks to sign in, then runs the billing flow, which ends unpaid. */
    @Test
    fun goPremiumAsksToSignInThenRunsBillingFlow() {
        // Two plans. The expected texts show the currency code before the price, P1M as "month",
        // P1Y as "year" and P7D as "7 days free trial". Only the yearly title is asserted.
        Host.file("stubs.billing.skus", """[{"productId":"premium_monthly","title":"Monthly (Sleep)","price":"2.99","priceCurrencyCode":"EUR","subscriptionPeriod":"P1M"},
            {"productId":"premium_yearly","title":"Yearly","price":"19.99","priceCurrencyCode":"EUR","subscriptionPeriod":"P1Y","freeTrialPeriod":"P7D"}]""")
        val activity = Host.launch().get()
        // Opens Go premium, runs the started SubscribeActivity under request code 106, checks
        // every plan text and taps the given plan card.
        fun choose(card: Int) {
            Steps.row(activity, "go_premium").performClick()
            Steps.runStarted(activity, 106, SubscribeActivity::class.java) {
                val texts = Host.texts(it.window.decorView)
                assertTrue(texts.toString(), texts.containsAll(listOf("EUR 2.99 / month", "Yearly", "EUR 19.99 / year", "7 days free trial")))
                it.findViewById<View>(card).performClick()
            }
        }
        // Log messages under the billing tag, one per billing flow launched.
        fun billingFlows() = ShadowLog.getLogsForTag("BillingStandIn").map { it.msg }
        choose(R.id.planCardMonthly)
        // The monthly choice was made while signed out, so a sign-in prompt appears instead of a
        // billing flow.
        assertTrue(dialogShows("You need to Sign in to be able to subscribe to a plan to keep your subscription across devices"))
        Steps.signIn(activity) {
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            Host.settle(activity)
        }
        // Signing in from the prompt does not resume the monthly choice: no billing flow is
        // logged.
        assertEquals(emptyList<String>(), billingFlows())

        choose(R.id.planCardYearly)
        // Once signed in, the user id u1 is passed to the flow. It ends without a purchase, so the
        // account stays Free.
        assertEquals(listOf("billing flow for premium_yearly (u1) ends without a purchase"), billingFlows())
        assertEquals(AccountType.Free, account(activity))
    }

    /** The signed-in user's backend subscription resolves to Premium, is cached, turns ads off and is managed in the store. */
    @Test
    fun backendSubscriptionIsPremiumCachedAndManaged() {
        // The signed-in user's backend subscription expires 30 days from now. Its expiry is a
        // string and its paymentState is 1.
        Host.file("stubs.firebase.database", Steps.backend(""""users": {"u1": {"subscription": {"sku": "premium_yearly",
            "purchaseToken": "tok", "orderId": "o", "expiryTimeMillis": "${System.currentTimeMillis() + 30 * day}", "autoRenewing": true, "paymentState": 1}}}"""))
        val activity = Host.launch().get()
        // Ads are set up while the account is still Free.
        assertNotNull(activity.interAdManager)
        Steps.signIn(activity)
        assertTrue(resolves(activity, premium = true))
        val premium = account(activity) as AccountType.Premium
        assertEquals(BillingPeriod.Yearly, premium.billingPeriod)
        // The resolved subscription is the one stored in Room for u1.
        assertEquals(premium.subscription, runBlocking { subscriptions.getSubscription("u1") })
        assertNull(activity.interAdManager)
        assertTrue(activity.sharedPrefRepo.isPremiumUser)
        assertFalse(Steps.row(activity, "go_premium").isVisible)
        Steps.row(activity, "manage_premium").run { assertEquals("You are subscribed to Premium", summary); performClick() }
        Host.settle(activity)
        // Manage premium starts an activity for result. The code 107, ACTION_VIEW and the store
        // address with the sku and package are all checked.
        val store = shadowOf(activity).nextStartedActivityForResult
        assertEquals(107 to Intent.ACTION_VIEW, store.requestCode to store.intent.action)
        assertEquals("https://play.google.com/store/account/subscriptions?sku=premium_yearly&package=com.dorvaria.sleepsounds", store.intent.dataString)
    }

    /** With the backend down, a cached subscription counts only while unexpired; each refresh reads the local purchases again. */
    @Test
    fun failingBackendUsesCachedSubscriptionOnlyUntilExpiry() {
        // Unparseable backend data, so only the local cache can supply a subscription.
        Host.file("stubs.firebase.database", "not json")
        // Counts how often the view model has fallen back to the local purchases.
        fun localReads() = ShadowLog.getLogsForTag("SubscriptionViewModel").count { it.msg == "trying to apply sub from local" }
        val activity = Host.launch().get()
        // One local read already happens at launch, before any row is cached.
        assertTrue(Host.waitUntil(activity) { localReads() == 1 })
        // Expired a day ago. After sign-in the second local read still leaves the account Free.
        cache(System.currentTimeMillis() - day)
        Steps.signIn(activity)
        assertTrue(resolves(activity, premium = false) { localReads() == 2 })
        assertNotNull(activity.interAdManager)

        // Unexpired now. Refresh makes a third local read, and the account turns Premium and ads
        // go away.
        cache(System.currentTimeMillis() + day)
        Steps.row(activity, "refresh_subs").performClick()
        assertTrue(resolves(activity, premium = true) { localReads() == 3 })
        assertNull(activity.interAdManager)
    }

    /** A purchase billing reports as new makes the account Premium and congratulates. */
    @Test
    fun newPurchaseTurnsAccountPremium() {
        val activity = Host.launch().get()
        // A purchased (purchaseState 1) monthly purchase whose account id is u1. The test never
        // signs in.
        val purchase = Purchase("""{"productId":"premium_monthly","purchaseToken":"tok","orderId":"o",
            "purchaseTime":${System.currentTimeMillis()},"purchaseState":1,"obfuscatedAccountId":"u1"}""", "sig")
        // Calls the billing listener directly with an OK result, as billing would after a
        // purchase.
        Host.app.billingClientLifecycle.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.OK), listOf(purchase))
        assertTrue(resolves(activity, premium = true))
        assertEquals(BillingPeriod.Monthly, (account(activity) as AccountType.Premium).billingPeriod)
        assertNull(activity.interAdManager)
        assertTrue(dialogShows("Congratulations"))
    }
}
