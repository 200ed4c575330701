/*
 * Closed set of the two billing periods that select a Premium SKU.
 */
package com.dorvaria.sleepsounds.billing

sealed class BillingPeriod {
    object Monthly : BillingPeriod()
    object Yearly : BillingPeriod()
}
