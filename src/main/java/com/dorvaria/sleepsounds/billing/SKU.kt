/*
 * Holds the product ids of both premium periods and lists them together.
 */
package com.dorvaria.sleepsounds.billing

object SKU {
    const val PREMIUM_MONTHLY = "premium_monthly"
    const val PREMIUM_YEARLY = "premium_yearly"

    val skuList: List<String>
        get() = listOf(PREMIUM_MONTHLY, PREMIUM_YEARLY)
}
