/*
 * Models a user's subscription state and maps it to and from the store's SKU strings. The two
 * mapping functions handle the same pair of SKUs in opposite directions. areAccountsTheSame
 * compares two states by runtime class, and for Premium it also compares period and subscription.
 */
package com.dorvaria.sleepsounds.billing

import android.util.Log

sealed class AccountType {
    object Free : AccountType()
    object Undefined : AccountType()
    object Resolving : AccountType()
    /**
     * Premium is a plain class without generated equals, so == between two instances compares
     * identity, which is why areAccountsTheSame compares its fields.
     */
    class Premium(val billingPeriod: BillingPeriod, val subscription: Subscription)
        : AccountType()
}

/**
 * Only Premium has a SKU: for example, Premium(Yearly, s) gives "premium_yearly", while Free,
 * Resolving and Undefined give null.
 */
fun accountTypeToSku(accountType: AccountType): String? =
    when (accountType) {
        is AccountType.Premium -> when (accountType.billingPeriod) {
            BillingPeriod.Monthly -> "premium_monthly"
            BillingPeriod.Yearly -> "premium_yearly"
        }
        AccountType.Free, AccountType.Resolving, AccountType.Undefined -> null
    }

// Unknown SKUs fall back to a free account
fun subscriptionToAccountType(subscription: Subscription): AccountType =
    when (subscription.sku) {
        "premium_yearly" -> AccountType.Premium(BillingPeriod.Yearly, subscription)
        "premium_monthly" -> AccountType.Premium(BillingPeriod.Monthly, subscription)
        else -> AccountType.Free
    }

fun areAccountsTheSame(a1: AccountType, a2: AccountType): Boolean {
    // Different runtime classes are never the same, so Free against Premium gives false. For the
    // singleton objects, a matching class means an equal state.
    return if (a1.javaClass != a2.javaClass) {
        Log.d("billingClient",
            "areAccountsTheSame: false --> ${a1.javaClass.simpleName} | ${a2.javaClass.simpleName}")
        false
    } else if (a1 is AccountType.Premium && a2 is AccountType.Premium) {
        // Two Premium values with the same period still differ if their subscriptions are not
        // equal under Subscription's equals.
        val same = a1.billingPeriod == a2.billingPeriod && a1.subscription == a2.subscription
        Log.d("billingClient",
            "areAccountsTheSame: $same  --> ${a1.javaClass.simpleName}: " +
                    "${a1.subscription.javaClass.simpleName} | ${a2.subscription.javaClass.simpleName}")
        same
    } else {
        Log.d("billingClient",
            "areAccountsTheSame: true --> ${a1.javaClass.simpleName} | ${a2.javaClass.simpleName}")
        true
    }
}
