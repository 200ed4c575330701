/*
 * Keeps one BillingClient per Application, built and connected when the observed owner reaches
 * ON_CREATE and ended at ON_DESTROY. Once connected it loads subscription SKU details into
 * skusWithSkuDetails and the known subscription purchases into purchases; later purchases arrive
 * through onPurchasesUpdated. Both purchase paths go through processPurchases, which publishes the
 * list, acknowledges unacknowledged purchased items and, for updates only, fires newPurchaseEvent.
 * getPurchases suspends callers on the main thread, one at a time under a mutex, until an observer
 * on purchases resumes them.
 */
package com.dorvaria.sleepsounds.billing

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.evrodex.common_ktx.lifecycle.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Connects a BillingClient while its owner lives (ON_CREATE to ON_DESTROY) and exposes the
 * subscription SKU details and the purchases it reports. Billing calls back on the main thread.
 */
class BillingClientLifecycle private constructor(private val app: Application) :
    LifecycleEventObserver, PurchasesUpdatedListener, BillingClientStateListener {

    companion object {
        private const val TAG = "BillingLifecycle"

        @Volatile
        private var INSTANCE: BillingClientLifecycle? = null

        /**
         * Double-checked on the volatile INSTANCE; a call with a different Application replaces
         * the stored instance rather than reusing it.
         */
        fun getInstance(application: Application): BillingClientLifecycle =
            INSTANCE?.takeIf { it.app === application } ?: synchronized(this) {
                INSTANCE?.takeIf { it.app === application }
                    ?: BillingClientLifecycle(application).also { INSTANCE = it }
            }
    }

    /** One event per new purchase reported by billing. */
    val newPurchaseEvent = SingleLiveEvent<Purchase>()

    /** The purchases billing knows of; set once connected (empty when it can't connect). */
    val purchases = MutableLiveData<List<Purchase>>()

    /**
     * SKU id to details; set only from an OK response with a list, so it stays unset when the
     * query fails.
     */
    val skusWithSkuDetails = MutableLiveData<Map<String, SkuDetails>>()

    /** The observer of a pending getPurchases(); PurchasesObserver detaches it. */
    internal var pObserver: Observer<List<Purchase>>? = null
    private val pObserverLock = Mutex()

    /**
     * Null outside ON_CREATE to ON_DESTROY; every use goes through ?., so billing calls made then
     * do nothing.
     */
    private var billingClient: BillingClient? = null

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                // setListener routes purchase updates to onPurchasesUpdated, and startConnection
                // reports to onBillingSetupFinished.
                billingClient = BillingClient.newBuilder(app)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build()
                    .apply { startConnection(this@BillingClientLifecycle) }
            }
            Lifecycle.Event.ON_DESTROY -> {
                billingClient?.endConnection()
                billingClient = null
            }
            else -> {}
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.d(TAG, "onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}")
        val client = billingClient
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || client == null) {
            // Publishes an empty list only when none exists yet, so waiters in getPurchases resume
            // without overwriting a list reported earlier.
            if (purchases.value == null) purchases.value = emptyList()
            return
        }
        client.querySkuDetailsAsync(
            SkuDetailsParams.newBuilder()
                .setSkusList(SKU.skuList)
                .setType(BillingClient.SkuType.SUBS)
                .build()
        ) { result, skuDetailsList ->
            Log.d(TAG, "onSkuDetailsResponse: ${result.responseCode} ${result.debugMessage}")
            if (result.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                skusWithSkuDetails.value = skuDetailsList.associateBy { it.sku }
            }
        }
        // Synchronous query of purchases already known; passed with new = false so they fire no
        // newPurchaseEvent.
        val result = client.queryPurchases(BillingClient.SkuType.SUBS)
        Log.d(TAG, "queryPurchases: ${result.billingResult.responseCode}")
        if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            processPurchases(result.purchasesList.orEmpty(), false)
        } else if (purchases.value == null) {
            purchases.value = emptyList()
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Log.d(TAG, "onPurchasesUpdated: ${billingResult.responseCode} ${billingResult.debugMessage}")
        // Any other response code, or a null list, is only logged.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases, true)
        }
    }

    private fun processPurchases(list: List<Purchase>, new: Boolean) {
        // The whole list is published, pending items included; only PURCHASED ones are
        // acknowledged or announced. Example: an update with A purchased and unacknowledged and B
        // pending publishes [A, B], acknowledges A and fires one event for A.
        purchases.value = list
        list.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.forEach { purchase ->
            if (!purchase.isAcknowledged) acknowledge(purchase)
            if (new) newPurchaseEvent.value = purchase
        }
    }

    private fun acknowledge(purchase: Purchase) {
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        // The acknowledgement result is only logged, and nothing is sent when the client is null.
        billingClient?.acknowledgePurchase(params) { result ->
            Log.d(TAG, "acknowledgePurchase: ${result.responseCode} ${result.debugMessage}")
        }
    }

    /**
     * Waits, on the main thread, for the first purchases list billing reports. Main, not
     * Main.immediate: resumed inline, the next waiter would set pObserver inside the delivering
     * PurchasesObserver's onChanged, which then detaches that new observer instead of itself.
     */
    suspend fun getPurchases(): List<Purchase> = withContext(Dispatchers.Main) {
        // The mutex lets one caller at a time own pObserver.
        pObserverLock.withLock {
            try {
                suspendCancellableCoroutine { continuation ->
                    val observer = PurchasesObserver(continuation, this@BillingClientLifecycle)
                    pObserver = observer
                    // observeForever delivers the current value right away if purchases already
                    // has one.
                    purchases.observeForever(observer)
                }
            } finally {
                // Runs on resumption and on cancellation alike, so no observer stays attached to
                // purchases after the wait ends.
                pObserver?.let { purchases.removeObserver(it) }
                pObserver = null
            }
        }
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) {
        // With no client the flow is not launched and the log shows null for both fields.
        val result = billingClient?.launchBillingFlow(activity, params)
        Log.d(TAG, "launchBillingFlow: ${result?.responseCode} ${result?.debugMessage}")
    }
}
