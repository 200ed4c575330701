/*
 * Holds one subscription record from the network source, with every field nullable and the start
 * and expiry times kept as millisecond strings.
 */
package com.dorvaria.sleepsounds.data.model

data class SubscriptionNET(
    var sku: String? = null,
    var purchaseToken: String? = null,
    var orderId: String? = null,
    var startTimeMillis: String? = null,
    var expiryTimeMillis: String? = null,
    var autoRenewing: Boolean? = null,
    var paymentState: Int? = null,
    var cancelReason: Int? = null
)
