/*
 * Robolectric test for the Settings link rows: each row is tapped and the Intent it starts is read
 * back. Rate opens the store page. Share and support go through choosers whose wrapped Intent
 * carries the text or mail fields. Privacy policy starts nothing until the package manager can
 * resolve its view Intent.
 */
package com.dorvaria.sleepsounds

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsLinksJobTest {

    @Before
    fun setUp() = Host.reset()

    /** Rate, share, support and privacy rows start the intents they name; privacy only once a browser can open it. */
    @Test
    fun settingsRowsStartTheirIntents() {
        val activity = Host.launch().get()
        // Taps the row and returns the next started activity Intent, or null when none was
        // started.
        fun click(key: String): Intent? {
            Steps.row(activity, key).performClick()
            return shadowOf(activity).nextStartedActivity
        }
        val rate = click("rate_app")!!
        assertEquals(Intent.ACTION_VIEW to "market://details?id=com.dorvaria.sleepsounds", rate.action to rate.dataString)
        // A chooser titled "Share the application" wrapping a plain-text SEND with the store link.
        click("share_app")!!.run {
            assertEquals("Share the application", getCharSequenceExtra(Intent.EXTRA_TITLE))
            val share = getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND to "text/plain", share.action to share.type)
            assertEquals("https://play.google.com/store/apps/details?id=com.dorvaria.sleepsounds", share.getStringExtra(Intent.EXTRA_TEXT))
        }
        // A mail chooser wrapping SENDTO mailto:, with the support address and a subject made of
        // the app name and version.
        click("support")!!.run {
            assertEquals("Choose client", getCharSequenceExtra(Intent.EXTRA_TITLE))
            val mail = getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SENDTO to "mailto:", mail.action to mail.dataString)
            assertArrayEquals(arrayOf("support@vendor.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
            assertEquals("Sleep Sounds 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        }
        // No activity can handle the privacy page yet, so the row starts nothing.
        assertNull(click("privacy_policy"))
        val privacy = Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.vendor.example/sleep_sounds"))
        // Registers a browser activity for exactly this Intent, so the next tap resolves it.
        shadowOf(activity.packageManager).addResolveInfoForIntent(privacy,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        assertEquals(privacy.dataString, click("privacy_policy")!!.dataString)
    }
}
