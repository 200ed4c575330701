/*
 * Callbacks telling the manager an ad showed, failed to show, or closed.
 */
package com.dorvaria.admanager.appopen

interface ShowAdListener {
    fun onAdShown()
    fun onAdFailedToShow(error: Exception)
    fun onAdDismissed()
}
