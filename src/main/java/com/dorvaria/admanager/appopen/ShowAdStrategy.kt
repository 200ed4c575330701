package com.dorvaria.admanager.appopen

/**
 * Which starts show an app-open ad: a cold start is the first activity of the process, a hot
 * start a return from the background.
 */
sealed class ShowAdStrategy {
    object OnHotStartOnly : ShowAdStrategy()
    object OnColdStartOnly : ShowAdStrategy()
    /**
     * Allows a show on the cold start and on every hot start.
     */
    object OnBoth : ShowAdStrategy()
}
