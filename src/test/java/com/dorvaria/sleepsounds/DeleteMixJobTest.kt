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

    /** J9: deleting the playing mix from the player menu removes it from Room and Home and stops it. */
    @Test
    fun deleteFromPlayerMenu() {
        val a = Host.launch().get()
        MixSteps.clone(a, "Storm copy")
        MixSteps.play(a, "Storm copy")
        MixSteps.menu(a, "Delete")
        assertTrue(Host.waitUntil(a) { "Storm copy" !in MixSteps.home(a) })
        assertFalse(MixSteps.rows().any { it.name == "Storm copy" })
        assertEquals(Status.Idle, Host.service.mMediaPlayerPool.playerStatus)
    }

    /** J9 signed in: deleting from Home's context menu removes it from the backend too and stops it when it plays. */
    @Test
    fun deleteFromHomeWhenSignedIn() {
        val a = Host.launch().get()
        MixSteps.signIn(a)
        MixSteps.clone(a, "Storm copy")
        MixSteps.play(a, "Storm copy")
        MixSteps.popup(a, MixSteps.homeRow(a, "Storm copy").findViewById(R.id.ambianceMenuButton), R.id.ambiance_delete)
        assertTrue(Host.waitUntil(a) { "Storm copy" !in MixSteps.home(a) })
        assertEquals(emptyList<Any>(), MixSteps.backend("v3/users/u1/ambiances"))
        assertFalse(MixSteps.rows().any { it.name == "Storm copy" })
        assertEquals(Status.Idle, Host.service.mMediaPlayerPool.playerStatus)
    }
}
