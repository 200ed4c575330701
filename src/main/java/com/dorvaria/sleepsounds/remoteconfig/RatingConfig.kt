/*
 * Holds use-count and day thresholds for rating prompts, plus a reprompt flag.
 */
package com.dorvaria.sleepsounds.remoteconfig

data class RatingConfig(
    var minUseTimes: Int,
    var minDays:Int,
    var minDaysReprompt:Int,
    var repromptForDifferentVersionOnly:Boolean
)
