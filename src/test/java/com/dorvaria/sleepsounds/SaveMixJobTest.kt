/*
 * Robolectric tests for saving mixes through SaveOperationsActivity: first a new mix built on the
 * Sounds tab, then a clone and an edit while signed in. After each save they check the local rows
 * through Steps.rows(), the Home list, and for signed-in users the backend names under the user's
 * ambiances path.
 */
package com.dorvaria.sleepsounds

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorvaria.sleepsounds.common.PerfectLoopMediaPlayerPool.Status
import com.dorvaria.sleepsounds.domain.AmbianceStyle
import com.dorvaria.sleepsounds.ui.save.SaveOperationsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SaveMixJobTest {

    @Before
    fun setUp() = Host.reset()

    /** A mix built on Sounds, named "Rain mix" after the name and style errors, with a picked style, is stored and shown on Home and in the player. */
    @Test
    fun savedMixAppearsOnHome() {
        val a = Host.launch().get()
        val nav = a.findViewById<BottomNavigationView>(R.id.bottomNavView)
        // Playing a tile creates the unsaved mix that Save mix will store.
        nav.selectedItemId = R.id.navigation_sounds
        val tile = { a.findViewById<RecyclerView>(R.id.soundsRecyclerView)?.findViewById<View>(R.id.soundTileView) }
        assertTrue(Host.waitUntil(a) { tile() != null })
        tile()!!.performClick()
        assertTrue(Host.waitUntil(a) { Host.service.mMediaPlayerPool.playerStatus == Status.Playing })

        Steps.menu(a, "Save mix")
        val save = Steps.open(a, SaveOperationsActivity::class.java)
        // Submits [name] (null submits none) and returns the name field's error, which is null
        // when the name passes.
        val error = { name: String? -> Steps.submit(save, name); Steps.field(save).error?.toString() }
        assertEquals("Name can't be empty", error(null))
        assertEquals("Alphabet and numbers only", error("Rain-mix!"))
        // 26 characters are rejected for a mix name.
        assertEquals("Maximum length exceeded", error("A".repeat(26)))
        assertNull(error("Rain mix"))
        // A valid name alone does not save. The activity stays open and the style prompt turns the
        // error colour.
        assertFalse("no style picked yet", save.isFinishing)
        assertEquals(ContextCompat.getColor(save, R.color.design_error), save.findViewById<TextView>(R.id.styleSelectText).currentTextColor)
        // Picks style 1 and keeps the AmbianceStyle it returns, so the stored row can be compared
        // with it.
        val style = shadowOf(Steps.selectStyle(save, 1)).resultIntent.getSerializableExtra("ambiance_style") as AmbianceStyle
        Steps.submit(save, "Rain mix")

        val title = a.findViewById<TextView>(R.id.playerSessionTitle)
        assertTrue(Host.waitUntil(a) { title.text.toString() == "Rain mix" })
        with(Steps.rows().single { it.name == "Rain mix" }) {
            assertEquals(style.id, styleId)
            assertEquals("My Mixes", categoryName)
            // Saved while signed out, so the row has no owner and lands in My Mixes.
            assertNull(ownerUid)
        }
        nav.selectedItemId = R.id.navigation_home
        // Home lists the My Mixes header first, then the new mix.
        assertTrue(Host.waitUntil(a) { Steps.home(a).take(2) == listOf("# My Mixes", "Rain mix") })
    }

    /** Signed in: a clone (action 2) keeps its style and goes to the backend too; editing it from Home (action 3) renames that one mix everywhere. */
    @Test
    fun signedInCloneAndEditReachBackend() {
        val a = Host.launch().get()
        Steps.signIn(a) { a.authManager.launchSignInFlow(a) }
        Steps.clone(a, "Storm copy")
        // The clone leaves its source mix in place on Home.
        assertTrue("Stormy Night" in Steps.home(a))
        // Signed in, so the clone is also written under u1's backend ambiances.
        assertEquals(listOf("Storm copy"), Steps.names("v3/users/u1/ambiances"))
        with(Steps.rows().single { it.name == "Storm copy" }) {
            assertEquals("u1", ownerUid)
            assertEquals("dusk", styleId)
        }

        Steps.popup(a, Steps.homeRow(a, "Storm copy").findViewById(R.id.ambianceMenuButton), R.id.ambiance_edit)
        val edit = Steps.open(a, SaveOperationsActivity::class.java)
        // The edit screen opens with the mix's current name filled in.
        assertEquals("Storm copy", Steps.field(edit).editText!!.text.toString())
        Steps.submit(edit, "Storm two")
        assertTrue(Host.waitUntil(a) { "Storm two" in Steps.home(a) && "Storm copy" !in Steps.home(a) })
        assertEquals(listOf("Storm two"), Steps.names("v3/users/u1/ambiances"))
        // The rename replaced the row rather than adding one: u1 still owns exactly one local mix.
        assertEquals(1, Steps.rows().count { it.ownerUid == "u1" })
    }
}
