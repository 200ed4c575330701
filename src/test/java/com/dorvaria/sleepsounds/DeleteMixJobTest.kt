package com.dorvaria.sleepsounds

import com.dorvaria.sleepsounds.common.PerfectLoopMediaPlayerPool.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeleteMixJobTest {

    @Before
    fun setUp() = Host.reset()

    /** Deleting the playing mix from the player menu removes it from Room and Home and stops it. */
    @Test
    fun deleteFromPlayerMenu() {
        val a = Host.launch().get()
        // A clone is deleted so that the sample ambiances stay in place.
        Steps.clone(a, "Storm copy")
        Steps.play(a, "Storm copy")
        Steps.menu(a, "Delete")
        assertTrue(Host.waitUntil(a) { "Storm copy" !in Steps.home(a) })
        assertFalse(Steps.rows().any { it.name == "Storm copy" })
        assertEquals(Status.Idle, Host.service.mMediaPlayerPool.playerStatus)
    }

    /** Signed in: deleting from Home's context menu removes it from the backend too and stops it when it plays; a tap on the row on its way out opens nothing. */
    @Test
    fun deleteFromHomeWhenSignedIn() {
        val a = Host.launch().get()
        Steps.signIn(a) { a.authManager.launchSignInFlow(a) }
        Steps.clone(a, "Storm copy")
        Steps.play(a, "Storm copy")
        val row = Steps.homeRow(a, "Storm copy")
        Steps.popup(a, row.findViewById(R.id.ambianceMenuButton), R.id.ambiance_delete)
        assertTrue(Host.waitUntil(a) { "Storm copy" !in Steps.home(a) })
        // A tap on the row after it has left Home must not start it again, which the Idle status
        // below shows.
        row.performClick()
        Host.settle(a, 2)
        // The signed-in user's ambiances in the backend are empty.
        assertEquals(emptyList<Any>(), Steps.names("v3/users/u1/ambiances"))
        assertFalse(Steps.rows().any { it.name == "Storm copy" })
        assertEquals(Status.Idle, Host.service.mMediaPlayerPool.playerStatus)
    }
}
