/*
 * Checks Home's list against the backend file: ambiances under category headers, the signed-in
 * user's mixes put first and cached in Room, mixes saved while signed out offered after sign-in,
 * and each row's picture from storage. Every test launches MainActivity through `Host` and polls
 * with `Host.waitUntil`, because Room and the coroutines finish on background threads.
 */
package com.dorvaria.sleepsounds

import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dorvaria.sleepsounds.ui.home.HomeAdapter
import com.dorvaria.sleepsounds.ui.home.HomeViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.gson.JsonParser
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeJobTest {

    @Before
    fun setUp() = Host.reset()

    /** Predefined ambiances, then also the signed-in user's, cached in Room and listed under category headers in their order, the user's first. */
    @Test
    fun homeListsBackendAmbiancesUnderCategoryHeadersUserMixesFirst() {
        // Adds a `users` node with one mix for `u1` to the sample backend, so the user's data
        // already exists before anyone signs in.
        val backend = JsonParser.parseString(File("stubs/sample-backend.json").readText()).asJsonObject
        backend.getAsJsonObject("v3").add("users", JsonParser.parseString(
            """{"u1": {"ambiances": {"m1": {"name": "Rain mix", "categoryName": "Rain", "style": "harbor",
               "soundTrackSessions": {"wind": {"trackId": "wind", "volume": 35}}}}}}"""))
        // This must be set before `launch`, which writes the default backend file only when this
        // property is unset.
        Host.file("stubs.firebase.database", backend.toString())
        val activity = Host.launch().get()
        val list = activity.findViewById<RecyclerView>(R.id.homeRecyclerView)
        val adapter = list.adapter as HomeAdapter
        // Builds one list per header, "# title" followed by its ambiance names. It relies on the
        // list starting with a header, because `last()` throws on an empty list.
        fun groups() = mutableListOf<MutableList<String>>().also { groups ->
            adapter.currentList.forEach {
                when (it) {
                    is HomeAdapter.Content.SectionHeader -> groups += mutableListOf("# ${it.title}")
                    is HomeAdapter.Content.Ambiance -> groups.last() += it.ambiance.name
                }
            }
        }
        // The signed-out layout: two headers and three ambiances, five items in all.
        val sample = listOf(listOf("# Rain", "Stormy Night"), listOf("# Nature", "Summer Creek", "Night Harbor"))
        // Waits for the five items and also for bound rows on screen, since `texts` reads only
        // views that are shown.
        assertTrue(Host.waitUntil(activity, 1000) { adapter.currentList.size == 5 && Host.texts(list).isNotEmpty() })
        assertEquals(sample, groups())
        assertEquals(setOf("Rain", "Stormy Night", "Nature", "Summer Creek", "Night Harbor"), Host.texts(list).toSet())

        // signed in later (the user's rows are stored after the predefined ones), content refreshed as MainActivity does
        FirebaseAuth.getInstance().currentUser = FirebaseUser("u1", "Ann", null, "ann@example.com")
        // Posting to `refreshContent` makes Home reload now that a user is signed in.
        activity.mainViewModel.refreshContent.postValue(Unit)
        // Seven items: the five earlier ones plus the "My Mixes" header and "Rain mix".
        assertTrue(Host.waitUntil(activity) { adapter.currentList.size == 7 })
        assertEquals(listOf("# My Mixes", "Rain mix"), groups()[0])
        assertEquals(sample, groups().drop(1))
        // Scrolls to the top so that the first two shown texts are the user's group.
        list.scrollToPosition(0)
        assertTrue(Host.waitUntil(activity) { Host.texts(list).take(2) == listOf("My Mixes", "Rain mix") })
        // Room must now cache the user's mix together with the predefined ambiances.
        val cached = runBlocking { Host.app.database.getAmbiances().getForUser("u1") }
        assertEquals(setOf("Rain mix", "Stormy Night", "Summer Creek", "Night Harbor"), cached.map { it.name }.toSet())
    }

    /** A mix saved while signed out is offered as claimable once the user is signed in. */
    @Test
    fun mixSavedSignedOutIsClaimableAfterSignIn() {
        val activity = Host.launch().get()
        Steps.clone(activity, "Storm copy")
        Steps.signIn(activity)
        var claimable: List<String>? = null
        // A fresh view model is observed forever; `claimable` stays null until its first emission,
        // which the wait below relies on.
        HomeViewModel(Host.app).getClaimableAmbiances().observeForever { list -> claimable = list.map { it.name } }
        assertTrue(Host.waitUntil(activity) { claimable != null })
        assertEquals(listOf("Storm copy"), claimable)
    }

    /** Each row shows its style's stored compact picture over the gradient; a missing one leaves the gradient alone. */
    @Test
    fun homeRowsShowStoredPicturesAndKeepTheGradientWhenOneIsMissing() {
        // `storage()` copies the sample pictures and sets the storage property before launch; only
        // harbor's compact picture is then removed.
        File(Host.storage(), "images/harbor/compact.jpg").delete()
        val activity = Host.launch().get()
        fun image(name: String) = Steps.homeRow(activity, name).findViewById<ImageView>(R.id.ambianceImageView)
        assertTrue(Host.waitUntil(activity) { image("Stormy Night").drawable != null && image("Summer Creek").drawable != null })
        // An extra settle gives a late load for "Night Harbor" the chance to appear before its
        // image is checked for null.
        Host.settle(activity)
        assertNull(image("Night Harbor").drawable)
        assertTrue(image("Night Harbor").background is GradientDrawable)
    }
}
