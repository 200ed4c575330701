// Stand-in for Play Billing's SkuDetails, built from its JSON: productId, title, description,
// freeTrialPeriod (ISO-8601, may be absent), price, priceCurrencyCode, subscriptionPeriod.
package com.android.billingclient.api

import org.json.JSONObject

class SkuDetails(originalJson: String) {
    private val json = JSONObject(originalJson)

    val sku: String = json.getString("productId")
    val title: String = json.optString("title")
    val description: String = json.optString("description")
    val freeTrialPeriod: String = json.optString("freeTrialPeriod")
    val price: String = json.optString("price")
    val priceCurrencyCode: String = json.optString("priceCurrencyCode")
    val subscriptionPeriod: String = json.optString("subscriptionPeriod")
}
