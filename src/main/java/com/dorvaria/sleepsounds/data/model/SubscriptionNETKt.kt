/*
 * Derives an account status from a network subscription record. It branches first on whether the
 * expiry time lies after the current clock, then on the auto-renew flag, then on the payment state
 * code.
 */
@file:JvmName("SubscriptionNETKt")

package com.dorvaria.sleepsounds.data.model

import com.dorvaria.sleepsounds.billing.Subscription

val SubscriptionNET.accountStatus: Subscription.AccountStatus
    get() = when {
        // Throws if expiryTimeMillis is null or not numeric, and autoRenewing is forced non-null
        // the same way; e.g. expiry later than now, autoRenewing true and paymentState 2 gives
        // FreeTrial.
        expiryTimeMillis!!.toLong() > System.currentTimeMillis() -> {
            when {
                autoRenewing!! -> {
                    when {
                        paymentState == null -> Subscription.AccountStatus.GracePeriod
                        paymentState == 1 -> Subscription.AccountStatus.Active
                        paymentState == 2 -> Subscription.AccountStatus.FreeTrial
                        else -> Subscription.AccountStatus.GracePeriod
                    }
                }
                else -> Subscription.AccountStatus.Cancelled
            }
        }
        else -> {
            // Past expiry, only a renewing record can be Hold (state 0) or Paused (state 1); any
            // other state, null included, ends as Expired.
            when {
                autoRenewing!! -> {
                    when {
                        paymentState == 0 -> Subscription.AccountStatus.Hold
                        paymentState == 1 -> Subscription.AccountStatus.Paused
                        else -> Subscription.AccountStatus.Expired
                    }
                }
                else -> Subscription.AccountStatus.Expired
            }
        }
    }
