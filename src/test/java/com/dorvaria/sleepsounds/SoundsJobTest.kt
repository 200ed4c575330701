/*
 * Robolectric tests for the Sounds tab. Each test starts with MainActivity on that tab and 36
 * sound tiles loaded. Tapping a tile adds its track to the current mix or removes it. The
 * active-sound chips appear as an extra adapter at the front of the list's ConcatAdapter, and the
 * tile adapter stays last. The tests follow state through the mix's track count, Host.app.ambiance
 * and the chip texts, and wait for each change to finish before the next tap.
 */
package com.dorvaria.sleepsounds

import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dorvaria.sleepsounds.common.PerfectLoopMediaPlayerPool.Status
import com.dorvaria.sleepsounds.ui.main.Player
import com.dorvaria.sleepsounds.ui.sounds.SoundTileAdapter
import com.dorvaria.sleepsounds.ui.sounds.SoundTileAdapter.Content
import com.dorvaria.sleepsounds.ui.sounds.SoundTileView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SoundsJobTest {

    /**
     * Set in setUp, after Host.reset(). The getters below read through it on every use.
     */
    private lateinit var activity: MainActivity
    private val list get() = activity.findViewById<RecyclerView>(R.id.soundsRecyclerView)
    private val concat get() = list.adapter as ConcatAdapter
    /**
     * The tile adapter is always the last one. Any adapters in front of it shift tile positions in
     * the list.
     */
    private val tiles get() = concat.adapters.last() as SoundTileAdapter
    private val trackCount get() = activity.mainViewModel.currentTrackCount
    /**
     * The current mix, or null when none is open.
     */
    private val mix get() = Host.app.ambiance

    @Before
    fun setUp() {
        Host.reset()
        activity = Host.launch().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.navigation_sounds
        // Waits until the tile list holds 36 sound tiles. Section headers are excluded from that
        // count.
        assertTrue(Host.waitUntil(activity, 1000) { list != null && tiles.currentList.count { it is Content.SoundTile } == 36 })
    }

    /** Taps the tile named [name], scrolled into view, and waits until the pool counts [count] sounds. */
    private fun tap(name: String, count: Int = trackCount + 1): SoundTileView {
        // The tile's index in its adapter plus one per adapter ahead of it. For example, tile 5
        // with the chips adapter present (2 adapters) is list position 6. An unknown name gives -1
        // plus that offset.
        val index = tiles.currentList.indexOfFirst { it is Content.SoundTile && it.soundTile.name == name } + concat.adapters.size - 1
        // Scrolling first makes sure the view holder exists, so the non-null assertion below
        // holds.
        list.scrollToPosition(index)
        Host.settle(activity, 2)
        // The default count is evaluated when the call is made, before the tap, so it means one
        // more sound than now.
        return list.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<SoundTileView>(R.id.soundTileView).also {
            it.performClick()
            assertTrue(Host.waitUntil(activity) { trackCount == count })
            Host.settle(activity, 3)
        }
    }

    private fun chips(): List<String> {
        // The chips row sits at the top, so it is scrolled into view and bound before its texts
        // are read. The result is empty when the row is absent.
        list.scrollToPosition(0)
        Host.settle(activity, 1)
        return (list.findViewById<View>(R.id.activeSoundsRecyclerView) as RecyclerView?)?.let { Host.texts(it) }.orEmpty()
    }

    /** 36 tiles under category headers; taps add sounds to a new default mix with chips, a second tap removes, the last one off closes the player. */
    @Test
    fun tappedTilesPlayInANewMixWithChipsAndTappingAgainRemoves() {
        val groups = mutableListOf<MutableList<String>>()
        // Each header starts a group and the tiles after it join that group. A tile ahead of any
        // header would make groups.last() throw.
        tiles.currentList.forEach {
            when (it) {
                is Content.SectionHeader -> groups += mutableListOf(it.title)
                is Content.SoundTile -> groups.last() += it.soundTile.categoryName
            }
        }
        assertEquals(setOf("Rain", "Nature", "Animals", "Urban", "Instruments"), groups.map { it[0] }.toSet())
        // Every tile's category matches the header above it.
        groups.forEach { assertEquals(setOf(it[0]), it.drop(1).toSet()) }

        tap("Heavy Rain")
        tap("Forest")
        assertEquals(Status.Playing, Host.service.mMediaPlayerPool.playerStatus)
        // A mix created by tapping tiles has id -1 and the name "New Mix".
        assertEquals(listOf(-1, "New Mix"), listOf(mix!!.id, mix!!.name))
        assertEquals(setOf("heavy_rain", "forest"), mix!!.soundTrackSessions.keys)
        // The chip texts alternate between the sound name and its volume, which is 50% by default.
        assertTrue(Host.waitUntil(activity) { chips() == listOf("Heavy Rain", "50%", "Forest", "50%") })

        // A second tap removes the sound (the count drops to 1), and the tile goes back to Idle.
        assertEquals(SoundTileView.State.Idle, tap("Heavy Rain", 1).state)
        assertEquals(setOf("forest"), mix!!.soundTrackSessions.keys)
        assertTrue(Host.waitUntil(activity) { chips() == listOf("Forest", "50%") })

        tap("Forest", 0)
        // Removing the last sound closes the player, drops the chips adapter and clears the mix.
        assertTrue(Host.waitUntil(activity) { activity.player.playerState == Player.State.Closed && concat.adapters.size == 1 })
        assertNull(mix)
    }

    /** With 8 sounds playing a ninth tile is refused with the snackbar and stays idle. */
    @Test
    fun aNinthSoundIsRefusedWithTheSnackbar() {
        val names = tiles.currentList.filterIsInstance<Content.SoundTile>().map { it.soundTile.name }
        names.take(8).forEach { tap(it) }

        // A ninth tap leaves the count at 8 and the tile Idle.
        assertEquals(SoundTileView.State.Idle, tap(names[8], 8).state)
        assertEquals(8, mix!!.soundTrackSessions.size)
        assertTrue(Host.waitUntil(activity) { "Max sounds of 8 reached" in Host.texts(activity.window.decorView) })
    }

    /** A chip's close removes its sound; a second tap on it on its way out does nothing. */
    @Test
    fun chipCloseRemovesItsSoundOnce() {
        tap("Heavy Rain")
        tap("Forest")
        assertTrue(Host.waitUntil(activity) { chips() == listOf("Heavy Rain", "50%", "Forest", "50%") })
        val close = Steps.item(activity, R.id.activeSoundsRecyclerView, "Heavy Rain").findViewById<View>(R.id.closeSoundChipButton)
        close.performClick()
        assertTrue(Host.waitUntil(activity) { chips() == listOf("Forest", "50%") })
        // The same close view is tapped again after its chip is gone, and Forest stays in the mix.
        close.performClick()
        Host.settle(activity, 3)
        assertEquals(setOf("forest"), mix!!.soundTrackSessions.keys)
    }
}
