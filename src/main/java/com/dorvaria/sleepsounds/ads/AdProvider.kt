/*
 * String constants naming the three supported ad providers.
 */
package com.dorvaria.sleepsounds.ads

object AdProvider {
    const val HUAWEI = "huawei"
    const val ADMOB = "admob"
    const val FAN = "fan"

}
