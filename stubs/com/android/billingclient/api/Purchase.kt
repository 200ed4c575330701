// Stand-in for Play Billing's Purchase (billing 3.x shape), parsed from its JSON: productId,
// purchaseToken, orderId, purchaseTime, purchaseState (1 = PURCHASED), acknowledged,
// obfuscatedAccountId. The billing stand-in never makes one; only a test builds one.
package com.android.billingclient.api

import org.json.JSONObject

/**
 * The signature is dropped here, unlike Play Billing's Purchase, which keeps it.
 */
class Purchase(originalJson: String, signature: String) {

    object PurchaseState {
        const val PURCHASED = 1
    }

    class AccountIdentifiers(val obfuscatedAccountId: String?)

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>?)

    private val json = JSONObject(originalJson)

    val sku: String = json.getString("productId")
    val purchaseToken: String = json.getString("purchaseToken")
    val orderId: String = json.optString("orderId")
    val purchaseTime: Long = json.optLong("purchaseTime")
    val purchaseState: Int = json.optInt("purchaseState")
    val isAcknowledged: Boolean = json.optBoolean("acknowledged")
    val accountIdentifiers: AccountIdentifiers? =
        json.optString("obfuscatedAccountId").takeIf { it.isNotEmpty() }?.let { AccountIdentifiers(it) }
}
