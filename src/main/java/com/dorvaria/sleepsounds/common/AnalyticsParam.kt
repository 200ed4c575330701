/*
 * Parameter keys for the Bundle that is built inside the logEvent helpers.
 */
package com.dorvaria.sleepsounds.common

object AnalyticsParam {
    const val TIMER_DURATION = "timer_duration"
    const val SAVE_OPERATION_TYPE = "save_operation_type"
}
