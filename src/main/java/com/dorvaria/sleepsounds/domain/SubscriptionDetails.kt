/*
 * Converts a billing library SkuDetails into a serializable SubscriptionDetails of display-ready
 * strings. It strips parenthesised text from the title, turns the ISO-8601 free-trial period into
 * a day count, and formats the subscription period through Duration.
 */
package com.dorvaria.sleepsounds.domain

import com.android.billingclient.api.SkuDetails
import com.dorvaria.sleepsounds.common.Duration
import java.io.Serializable
import java.time.Period

/**
 * trialPeriod is either empty when the SKU has no free trial, or a day count such as "3 days"
 * parsed from "P3D".
 */
data class SubscriptionDetails(var name: String, var description: String,
                               var trialPeriod: String, var price: String,
                               var priceCurrencyCode: String, var subscriptionPeriod: String, var sku: String) : Serializable

// Drops the parenthesised part (e.g. the app name) that the store appends to the title
fun SkuDetails.toSubscriptionDetails(): SubscriptionDetails = SubscriptionDetails(title.replace(Regex("""\(.*\)"""), ""),
    this.description,
    if (this.freeTrialPeriod == "") this.freeTrialPeriod else "${Period.parse(this.freeTrialPeriod).days} days",
    this.price,
    this.priceCurrencyCode,
    Duration.format(this.subscriptionPeriod, true),
    this.sku)
