/*
 * Holds app-open ad settings. The show strategy is stored as a raw string and converted to a
 * ShowAdStrategy each time it is read.
 */
package com.dorvaria.sleepsounds.remoteconfig

import androidx.annotation.Keep
import com.dorvaria.admanager.appopen.ShowAdStrategy

@Keep
data class AppOpenSettings(
    var enabled: Boolean,
    var showAdStrategy: String,
    var coldStartPostDelayMillis: Long
) {

    /**
     * Matches exact, case-sensitive text. Any other value, such as "Hot" or "never", falls back to
     * OnBoth, the same as "both".
     */
    val showAdResolvedStrategy: ShowAdStrategy get() {
        return when (showAdStrategy) {
            STRATEGY_ON_HOT_START -> ShowAdStrategy.OnHotStartOnly
            STRATEGY_ON_COLD_START -> ShowAdStrategy.OnColdStartOnly
            STRATEGY_ON_BOTH -> ShowAdStrategy.OnBoth
            else -> ShowAdStrategy.OnBoth
        }
    }

    companion object {
        const val STRATEGY_ON_HOT_START = "hot"
        const val STRATEGY_ON_COLD_START = "cold"
        const val STRATEGY_ON_BOTH = "both"
    }

}
