/*
 * Groups a target user id, a billing period and a user.
 */
package com.dorvaria.sleepsounds.domain

import com.dorvaria.sleepsounds.billing.BillingPeriod

data class ActiveSubscriptionAlert(
    var userIdToSubscribeFor: String,
    var billingPeriod: BillingPeriod,
    var userAlreadyHasActiveSub: User
)
