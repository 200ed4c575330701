// Stand-in for Play Billing's BillingClient (billing 3.x shape) and its listeners. It answers
// unpaid: the connection succeeds, it holds no purchases, SKU details come only from the JSON file
// the system property stubs.billing.skus names (an array of SkuDetails JSON objects; no property:
// SERVICE_UNAVAILABLE, as when the store is down), and a billing flow ends with USER_CANCELED and
// no purchase. Listeners are called on the main Looper.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import org.json.JSONArray
import java.io.File

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val SUBS = "subs"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * Does nothing in this stub, whereas the real 3.x build() throws unless pending purchases
         * were enabled.
         */
        fun enablePendingPurchases() = this
        fun build() = BillingClient(listener ?: throw IllegalArgumentException("No PurchasesUpdatedListener"))
    }

    companion object {
        const val SKUS_PROPERTY = "stubs.billing.skus"
        private const val TAG = "BillingStandIn"

        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }

    private val main = Handler(Looper.getMainLooper())

    var isReady = false
        private set

    fun startConnection(stateListener: BillingClientStateListener) {
        main.post {
            isReady = true
            stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
        }
    }

    fun endConnection() {
        isReady = false
    }

    private fun notReady() = BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected")

    fun querySkuDetailsAsync(params: SkuDetailsParams, responseListener: SkuDetailsResponseListener) {
        val path = System.getProperty(SKUS_PROPERTY)
        val result = when {
            !isReady -> notReady()
            path == null -> BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "no store: $SKUS_PROPERTY not set")
            else -> BillingResult(BillingResponseCode.OK)
        }
        val details = if (result.responseCode != BillingResponseCode.OK) null else {
            // A missing or malformed file throws from this call on the caller's thread, while the
            // real client reports failures only through the listener.
            val array = JSONArray(File(path!!).readText())
            (0 until array.length()).map { SkuDetails(array.getJSONObject(it).toString()) }
                .filter { it.sku in params.skusList }
        }
        main.post { responseListener.onSkuDetailsResponse(result, details) }
    }

    fun queryPurchases(skuType: String): Purchase.PurchasesResult =
        if (isReady) Purchase.PurchasesResult(BillingResult(BillingResponseCode.OK), emptyList())
        else Purchase.PurchasesResult(notReady(), null)

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return notReady()
        Log.i(TAG, "billing flow for ${params.skuDetails?.sku} (${params.obfuscatedAccountId}) ends without a purchase")
        main.post {
            listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "stand-in: no purchase"), null)
        }
        return BillingResult(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, responseListener: AcknowledgePurchaseResponseListener) {
        val result = if (isReady) BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "no purchase ${params.purchaseToken} held") else notReady()
        main.post { responseListener.onAcknowledgePurchaseResponse(result) }
    }
}

fun interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}
