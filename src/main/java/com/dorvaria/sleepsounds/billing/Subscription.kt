/*
 * Holds one subscription's purchase record and its account state, a closed set of singleton states
 * that the billing extension functions switch over.
 */
package com.dorvaria.sleepsounds.billing

data class Subscription(
  var purchaseToken: String,
  var userId: String,
  var orderId: String,
  var sku: String,
  var expiryTimeMillis: Long?,
  var accountStatus: AccountStatus
) {
  sealed class AccountStatus {
    object Active : AccountStatus()
    object FreeTrial : AccountStatus()
    object GracePeriod : AccountStatus()
    object Cancelled : AccountStatus()
    object Hold : AccountStatus()
    object Paused : AccountStatus()
    object Expired : AccountStatus()
  }
}
