/*
 * Builds subscriptions from Play Billing purchases and decides, by account state and product id,
 * which ones grant content access, which count toward the account type, and which one is
 * preferred. Expiry is purchase time plus one billing period.
 */
@file:JvmName("SubscriptionKt")

package com.dorvaria.sleepsounds.billing

import com.android.billingclient.api.Purchase
import java.util.Calendar
import java.util.Date

/**
 * Takes the user id from the caller, leaves expiry null and always sets Active, whatever state the
 * purchase is in.
 */
fun Purchase.toSubscriptionStatus(userId: String): Subscription {
  return Subscription(
    purchaseToken = purchaseToken,
    userId = userId,
    orderId = orderId,
    sku = sku,
    expiryTimeMillis = null,
    accountStatus = Subscription.AccountStatus.Active
  )
}

fun Subscription.getGrantAccessToContent(): Boolean {
  return accountStatus.getGrantAccessToContent()
}

/**
 * The when has no else, so each new state must be added here before it compiles.
 */
fun Subscription.AccountStatus.getGrantAccessToContent(): Boolean {
  return when (this) {
    Subscription.AccountStatus.Active -> true
    Subscription.AccountStatus.FreeTrial -> true
    Subscription.AccountStatus.GracePeriod -> true
    Subscription.AccountStatus.Cancelled -> true
    Subscription.AccountStatus.Hold -> false
    Subscription.AccountStatus.Paused -> false
    Subscription.AccountStatus.Expired -> false
  }
}

/**
 * Unlike access, Hold and Paused still count here; only Expired is left out.
 */
fun Subscription.getIncludeInAccountType(): Boolean {
  return when (accountStatus) {
    Subscription.AccountStatus.Active -> true
    Subscription.AccountStatus.FreeTrial -> true
    Subscription.AccountStatus.GracePeriod -> true
    Subscription.AccountStatus.Cancelled -> true
    Subscription.AccountStatus.Hold -> true
    Subscription.AccountStatus.Paused -> true
    Subscription.AccountStatus.Expired -> false
  }
}

// A yearly subscription wins right away; otherwise the last monthly one is kept.
fun List<Subscription>.getSuperiorConsiderableSubscription(): Subscription? {
  // An empty list, or one whose remaining skus are all unknown, yields null.
  return filter { it.getIncludeInAccountType() }
    .fold(null as Subscription?) { superiorSubscription, subscription ->
      when (subscription.sku) {
        "premium_yearly" -> {
          // fold is inline, so this return leaves the whole function at once.
          return subscription
        }
        "premium_monthly" -> {
          subscription
        }
        else -> superiorSubscription
      }
    }
}

/**
 * Throws NullPointerException when the purchase has no account identifiers or no account id in
 * them.
 */
fun Purchase.toSubscription(): Subscription {
  return Subscription(
    purchaseToken = purchaseToken,
    userId = accountIdentifiers!!.obfuscatedAccountId!!,
    orderId = orderId,
    sku = sku,
    expiryTimeMillis = getExpiryTimeMillis(),
    accountStatus = Subscription.AccountStatus.Active
  )
}

/**
 * Unknown skus give -1 rather than null.
 */
fun Purchase.getExpiryTimeMillis(): Long {
  return when (sku) {
    "premium_monthly" -> {
      // Uses the default time zone, and Calendar clamps the day, so a purchase on 31 January
      // expires on the last day of February.
      Calendar.getInstance()
        .apply {
          time = Date(purchaseTime)
          add(Calendar.MONTH, 1)
        }
        .timeInMillis
    }
    "premium_yearly" -> {
      Calendar.getInstance()
        .apply {
          time = Date(purchaseTime)
          add(Calendar.YEAR, 1)
        }
        .timeInMillis
    }
    else -> {
      -1L
    }
  }
}
