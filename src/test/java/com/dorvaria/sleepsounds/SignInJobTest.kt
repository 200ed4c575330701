/*
 * Robolectric tests for signing in and out. A backend holding one mix for u1 is set up, the user
 * signs in, and the test checks the greeting, the profile record written to the backend, the
 * Settings row title and the user's mix at the top of Home. Sign out is reached through the
 * profile screen's result. The failing case asks Steps.signIn for no account and checks that
 * nothing changes.
 */
package com.dorvaria.sleepsounds

import android.view.View
import com.dorvaria.sleepsounds.ui.profile.UserProfileActivity
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInJobTest {

    @Before
    fun setUp() = Host.reset()

    /** Signing in greets, adds the user to the backend and shows their mixes first on Home; the profile's Sign out signs out. */
    @Test
    fun signInShowsUserMixesAndSignOutSignsOut() {
        // Backend data holding one mix for u1, with one heavy_rain track at volume 50.
        Host.file("stubs.firebase.database", Steps.backend(""""users": {"u1": {"ambiances": {"m1": {"name": "Ann Rain",
            "categoryName": "Rain", "style": "dusk", "soundTrackSessions": {"rain": {"trackId": "heavy_rain", "volume": 50}}}}}}"""))
        val activity = Host.launch().get()
        Steps.signIn(activity)
        assertEquals("You signed in as Ann", ShadowToast.getTextOfLatestToast())
        // Signing in writes the user's profile, including the email, under v3/users/u1/profile.
        assertEquals("ann@example.com", Steps.snapshot("v3/users/u1/profile").getValue(Map::class.java)?.get("email"))
        assertEquals("Ann", Steps.row(activity, "sign_in").title)
        Steps.tab(activity, R.id.navigation_home)
        // The user's backend mix is listed right after the My Mixes header.
        assertTrue(Host.waitUntil(activity) { Steps.home(activity).take(2) == listOf("# My Mixes", "Ann Rain") })

        Steps.row(activity, "sign_in").performClick()
        // Runs the profile started under code 103, taps Sign out and returns its result, whose
        // action is sign_out.
        val result = Steps.runStarted(activity, 103, UserProfileActivity::class.java) { it.findViewById<View>(R.id.signOutButton).performClick() }
        assertEquals("sign_out", result!!.action)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals("Sign in", Steps.row(activity, "sign_in").title)
    }

    /** Without an account the stand-in cancels with an error: nobody signed in, no greeting. */
    @Test
    fun failedSignInLeavesUserSignedOut() {
        val activity = Host.launch().get()
        // With no account the flow fails: no user, no toast and the row still reads Sign in.
        Steps.signIn(activity, account = false)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals("Sign in", Steps.row(activity, "sign_in").title)
    }
}
