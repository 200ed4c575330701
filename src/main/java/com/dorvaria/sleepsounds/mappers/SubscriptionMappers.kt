/*
 * Maps a subscription from the network into the billing Subscription for a given user.
 */
package com.dorvaria.sleepsounds.mappers

import com.dorvaria.sleepsounds.billing.Subscription
import com.dorvaria.sleepsounds.data.model.SubscriptionNET
import com.dorvaria.sleepsounds.data.model.accountStatus

/**
 * There is no catch here, so a null purchaseToken, orderId or sku makes this throw to the caller.
 */
fun SubscriptionNET.toSubscription(userId: String): Subscription {
    return Subscription(
            purchaseToken = purchaseToken!!,
            userId = userId,
            orderId = orderId!!,
            sku = sku!!,
            expiryTimeMillis = try {
                // If the conversion throws, the expiry becomes null instead of failing the whole
                // mapping.
                expiryTimeMillis?.toLong()
            } catch (ex: Exception) { null },
            accountStatus = accountStatus
    )
}
