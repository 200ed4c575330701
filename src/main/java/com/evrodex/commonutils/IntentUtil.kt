package com.evrodex.commonutils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Starts the store, share and e-mail intents of the app's settings links.
 */
object IntentUtil {

    /**
     * Web form of the store link, used both as the browser fallback and as the shared text.
     */
    private fun storePageUrl(context: Context) =
        "https://play.google.com/store/apps/details?id=${context.packageName}"

    /**
     * Opens the app's page in the store app, or in the browser when no store app is installed.
     */
    fun openAppPlayStore(context: Context) {
        // The market: link opens only when a store app is installed; otherwise startActivity
        // throws ActivityNotFoundException, caught below.
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
            )
        } catch (e: ActivityNotFoundException) {
            // If no browser exists either, this second ActivityNotFoundException is not caught and
            // reaches the caller.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storePageUrl(context))))
        }
    }

    /**
     * Shares the app's store link as plain text through a chooser with the given title.
     */
    fun shareApplication(context: Context, chooserTitle: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, storePageUrl(context))
        context.startActivity(Intent.createChooser(intent, chooserTitle))
    }

    fun composeEmail(context: Context, composer: Composer) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, composer.addresses)
            .putExtra(Intent.EXTRA_SUBJECT, composer.subject)
        // Without the chooser, a device with no mail app throws ActivityNotFoundException here;
        // nothing catches it.
        context.startActivity(
            if (composer.showChooser) Intent.createChooser(intent, composer.chooserTitle) else intent
        )
    }
}
