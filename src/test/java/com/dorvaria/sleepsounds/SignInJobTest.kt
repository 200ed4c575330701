package com.dorvaria.sleepsounds

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorvaria.sleepsounds.ui.home.HomeAdapter
import com.dorvaria.sleepsounds.ui.profile.UserProfileActivity
import com.firebase.ui.auth.SignInStandInActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What the account job tests share: reset, Settings rows, started activities run to their result. */
internal object Screens {
    /** The sample backend with [extra] members under v3. */
    fun backend(extra: String) = File("stubs/sample-backend.json").readText().replaceFirst("\"v3\": {", "\"v3\": { $extra,")

    fun tab(activity: MainActivity, id: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = id
        Host.settle(activity)
    }

    /** Settings' row [key] (the tab is opened). */
    fun row(activity: MainActivity, key: String): Preference {
        tab(activity, R.id.navigation_settings)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        return (host.childFragmentManager.fragments.first() as PreferenceFragmentCompat).findPreference(key)!!
    }

    /** Runs the activity [from] started last for [requestCode], acting in it with [act], and hands its result back. */
    fun <T : Activity> runStarted(from: Activity, requestCode: Int, cls: Class<T>, act: (T) -> Unit): Intent? {
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(requestCode to cls.name, started.requestCode to started.intent.component!!.className)
        val activity = Robolectric.buildActivity(cls, started.intent).setup().get()
        act(activity)
        Host.settle(activity)
        assertTrue(activity.isFinishing)
        shadowOf(from).receiveResult(started.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        Host.settle(from)
        return shadowOf(activity).resultIntent
    }

    /** Signs in (as u1 "Ann" with an [account], else none) through the flow [start] opens: by default the Settings row. */
    fun signIn(activity: MainActivity, account: Boolean = true, start: () -> Unit = { row(activity, "sign_in").performClick() }) {
        if (account) Host.file("stubs.firebase.auth.account", """{"uid":"u1","displayName":"Ann","email":"ann@example.com"}""")
        start()
        runStarted(activity, 100, SignInStandInActivity::class.java) { it.findViewById<View>(R.id.googleSignIn).performClick() }
    }
}

@RunWith(RobolectricTestRunner::class)
class SignInJobTest {

    @Before
    fun setUp() = Host.reset()

    private fun home(activity: MainActivity) = (activity.findViewById<RecyclerView>(R.id.homeRecyclerView).adapter as HomeAdapter)
        .currentList.map { if (it is HomeAdapter.Content.SectionHeader) it.title else (it as HomeAdapter.Content.Ambiance).ambiance.name }

    private fun profileEmail(): Any? {
        var email: Any? = null
        FirebaseDatabase.getInstance().getReference("v3/users/u1/profile").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { email = snapshot.getValue(Map::class.java)?.get("email") }
            override fun onCancelled(error: DatabaseError) {}
        })
        Host.settle()
        return email
    }

    /** J10: signing in greets, adds the user to the backend and shows their mixes first on Home; the profile's Sign out signs out. */
    @Test
    fun signInShowsUserMixesAndSignOutSignsOut() {
        Host.file("stubs.firebase.database", Screens.backend(""""users": {"u1": {"ambiances": {"m1": {"name": "Ann Rain",
            "categoryName": "Rain", "style": "dusk", "soundTrackSessions": {"rain": {"trackId": "heavy_rain", "volume": 50}}}}}}"""))
        val activity = Host.launch().get()
        Screens.signIn(activity)
        assertEquals("You signed in as Ann", ShadowToast.getTextOfLatestToast())
        assertEquals("ann@example.com", profileEmail())
        assertEquals("Ann", Screens.row(activity, "sign_in").title)
        Screens.tab(activity, R.id.navigation_home)
        assertTrue(Host.waitUntil(activity) { home(activity).take(2) == listOf("My Mixes", "Ann Rain") })

        Screens.row(activity, "sign_in").performClick()
        val result = Screens.runStarted(activity, 103, UserProfileActivity::class.java) { it.findViewById<View>(R.id.signOutButton).performClick() }
        assertEquals("sign_out", result!!.action)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals("Sign in", Screens.row(activity, "sign_in").title)
    }

    /** Without an account the stand-in cancels with an error: nobody signed in, no greeting. */
    @Test
    fun failedSignInLeavesUserSignedOut() {
        val activity = Host.launch().get()
        Screens.signIn(activity, account = false)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals("Sign in", Screens.row(activity, "sign_in").title)
    }
}
