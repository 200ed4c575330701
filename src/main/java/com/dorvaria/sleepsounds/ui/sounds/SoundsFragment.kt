/*
 * Shows a three-column grid of sound tiles and, while any sound is active, a full-width row of
 * active-sound chips above it, both inside one ConcatAdapter. The adapters are built in onCreate,
 * and onViewCreated wires the grid and four observers to them. Active-sound updates add or remove
 * the chip row. Tile-list updates replace the grid contents. Playback events from MainViewModel
 * and from the tiles are matched to a position by track id, the tile or chip model is changed in
 * place, and that item is redrawn with a payload. Every tile event is also forwarded to
 * MainViewModel.submitEvent.
 */
package com.dorvaria.sleepsounds.ui.sounds

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrodex.common_ktx.lifecycle.SingleLiveEvent
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.common.setDrawableWithGlide
import com.dorvaria.sleepsounds.ui.main.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SoundsFragment : Fragment() {

    private val soundsViewModel: SoundsViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * Handed to SoundTileAdapter in onCreate. Its observer in onViewCreated forwards each event to
     * mainViewModel, so the tiles never submit directly.
     */
    private val events = SingleLiveEvent<MainViewModel.Events>()

    private lateinit var concatAdapter: ConcatAdapter
    private lateinit var soundTileAdapter: SoundTileAdapter
    private lateinit var activeSoundAdapter: ActiveSoundsAdapter
    private lateinit var soundChipAdapter: SoundChipAdapter
    /**
     * Alias for soundTileAdapter, used wherever the grid's list or notifications are needed.
     */
    private val mAdapter: SoundTileAdapter
        get() = soundTileAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null chip is removed in two steps. First a RemoveSound with false goes to
        // syncSoundTilesEvents, so the matching tile is turned off without refreshing active
        // sounds. Then a RemoveSound with true is submitted to the view model. A null chip posts
        // ExpandPlayer to events, which is forwarded like any other tile event.
        soundChipAdapter = SoundChipAdapter {
            if (it != null) {
                mainViewModel.syncSoundTilesEvents.postValue(
                    MainViewModel.Events.RemoveSound(
                        it,
                        false
                    )
                )
                mainViewModel.submitEvent(MainViewModel.Events.RemoveSound(it, true))
            } else {
                events.postValue(MainViewModel.Events.ExpandPlayer)
            }
        }
        // Created here but kept out of concatAdapter until the first non-empty active-sound list
        // arrives.
        activeSoundAdapter = ActiveSoundsAdapter(soundChipAdapter)
        soundTileAdapter = SoundTileAdapter(events, mainViewModel)
        // Starts with the tile adapter alone, so adapters.size is 1 until the chip row is added at
        // index 0.
        concatAdapter = ConcatAdapter(soundTileAdapter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_sounds, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageFilterView>(R.id.soundsBackgroundView).setDrawableWithGlide(
            R.drawable.bg_sounds
        )

        requireView().findViewById<RecyclerView>(R.id.soundsRecyclerView).let { rv ->
            rv.layoutManager = GridLayoutManager(rv.context, 3, RecyclerView.VERTICAL, false)
                .also { lm ->
                    // The active sounds row and section headers span the full width
                    lm.spanSizeLookup =
                        object : GridLayoutManager.SpanSizeLookup() {
                            // With the chip row present, grid positions are shifted by one against
                            // the tile list. Position 0 is the chip row and takes all 3 spans.
                            // Position 4 reads tile index 3, and gets 3 spans if that item is a
                            // SectionHeader. Without the chip row, the position indexes the tile
                            // list directly.
                            override fun getSpanSize(position: Int): Int =
                                if (concatAdapter.adapters.size > 1) {
                                    if (position == 0 || mAdapter.currentList[position - 1] is SoundTileAdapter.Content.SectionHeader) {
                                        3
                                    } else {
                                        1
                                    }
                                } else {
                                    if (mAdapter.currentList[position] is SoundTileAdapter.Content.SectionHeader) {
                                        3
                                    } else {
                                        1
                                    }
                                }
                        }
                }
            rv.adapter = concatAdapter
        }

        // The size checks stop the chip row from being added twice or removed when it is absent.
        // activeSoundAdapter is only ever inserted at index 0, which the span lookup relies on.
        mainViewModel.activeSounds.observe(viewLifecycleOwner,
            Observer {
                Log.d("ActiveSounds", it.size.toString())
                if (it.isEmpty()) {
                    soundChipAdapter.submitList(emptyList())
                    if (concatAdapter.adapters.size > 1) {
                        concatAdapter.removeAdapter(activeSoundAdapter)
                    }
                } else {
                    soundChipAdapter.submitList(it)
                    if (concatAdapter.adapters.size < 2) {
                        concatAdapter.addAdapter(0, activeSoundAdapter)
                    }
                }
            })

        soundsViewModel.getSoundTilesLive().observe(viewLifecycleOwner) {
            if (it != null) {
                // The new list is submitted from the RecyclerView's message queue rather than
                // inside the observer call.
                requireView().findViewById<RecyclerView>(R.id.soundsRecyclerView).post {
                    mAdapter.submitList(it)
                }
            }
        }

        // Keeps tiles and chips in step with playback state. Each branch finds the item by track
        // id, then sends a payload notification rather than a full rebind.
        mainViewModel.syncSoundTilesEvents.observe(viewLifecycleOwner) {
            when (it) {
                is MainViewModel.Events.PlayAmbiance -> {
                    mainViewModel.updateActiveSounds()
                }
                is MainViewModel.Events.PlaySound -> {
                    mainViewModel.updateActiveSounds()
                    // The list search runs on Dispatchers.Default. The notification runs back on
                    // Main once it returns.
                    lifecycleScope.launch(Dispatchers.Main) {
                        val trackId = it.soundTrackSession.soundTrack.trackId
                        val position = positionFromSessionId(trackId)
                        if (position != null) {
                            notifyTileItemChanged(position, true)
                        }
                    }
                }
                is MainViewModel.Events.RemoveSound -> {
                    lifecycleScope.launch(Dispatchers.Main) {
                        val trackId = it.soundTrackSession.soundTrack.trackId
                        val position = positionFromSessionId(trackId)
                        if (position != null) {
                            notifyTileItemChanged(position, false)
                        }
                    }
                    // False when the removal came from a chip click, since that path also submits
                    // its own RemoveSound with true.
                    if (it.updateActiveSounds) {
                        mainViewModel.updateActiveSounds()
                    }
                }
                is MainViewModel.Events.SetVolume -> {
                    // A volume change can touch both the grid tile and the chip for the same
                    // track. Either one may be missing, in which case its lookup returns null and
                    // it is skipped.
                    lifecycleScope.launch(Dispatchers.Main) {
                        val position = positionFromSessionId(it.sessionId)
                        if (position != null) {
                            Log.d(
                                "SoundFragment",
                                "position: $position  |  volume: ${it.volume}"
                            )
                            notifyTileItemChanged(position, it.volume)
                        }
                        val chipPosition = chipPositionFromSessionId(it.sessionId)
                        if (chipPosition != null) {
                            notifyChipItemChanged(chipPosition, it.volume)
                        }
                    }
                }
                // Clears isActive on every tile still marked active and redraws each with a false
                // payload. Tiles already inactive are left untouched.
                MainViewModel.Events.Stop -> {
                    mainViewModel.updateActiveSounds()
                    lifecycleScope.launch(Dispatchers.Main) {
                        // The loop runs on the main thread, where the adapter and the tiles it
                        // binds are read and told of changes.
                        mAdapter.currentList.forEachIndexed { index, content ->
                            if (content is SoundTileAdapter.Content.SoundTile) {
                                if (content.soundTile.isActive) {
                                    content.soundTile.isActive = false
                                    notifyTileItemChanged(index, false)
                                }
                            }
                        }
                    }
                }
                else -> {}
            }
        }

        // A SetVolume from a tile only refreshes the chip here, because the tile raised the change
        // itself. Every event, SetVolume included, is then submitted to mainViewModel.
        events.observe(viewLifecycleOwner) {
            when (it) {
                is MainViewModel.Events.SetVolume -> {
                    lifecycleScope.launch(Dispatchers.Main) {
                        val chipPosition = chipPositionFromSessionId(it.sessionId)
                        if (chipPosition != null) {
                            notifyChipItemChanged(chipPosition, it.volume)
                        }
                    }
                }
                else -> {}
            }
            mainViewModel.submitEvent(it)
        }
    }

    /**
     * Returns the index within the tile adapter's own list of the first SoundTile whose trackId
     * equals the argument, or null if none matches. Section headers are passed over. The index is
     * local to soundTileAdapter, which is what its notifyItemChanged expects even inside the
     * ConcatAdapter.
     */
    private suspend fun positionFromSessionId(sessionId: String) =
        withContext(Dispatchers.Default) {
            mAdapter.currentList.forEachIndexed { index, content ->
                if (content is SoundTileAdapter.Content.SoundTile) {
                    if (content.soundTile.soundTrackSession.soundTrack.trackId == sessionId) {
                        return@withContext index
                    }
                }
            }
            return@withContext null
        }

    /**
     * Same search over the chip list, returning the chip's index or null.
     */
    private suspend fun chipPositionFromSessionId(sessionId: String) =
        withContext(Dispatchers.Default) {
            soundChipAdapter.currentList.forEachIndexed { index, sts ->
                if (sts.soundTrack.trackId == sessionId) {
                    return@withContext index
                }
            }
            return@withContext null
        }

    /**
     * The payload's type decides what changes. An Int sets the session volume and a Boolean sets
     * isActive, and any other type does nothing. The cast assumes the position holds a SoundTile,
     * which holds for positions from positionFromSessionId and from the Stop loop, since both skip
     * other content.
     */
    private fun notifyTileItemChanged(position: Int, payload: Any?) {
        when (payload) {
            is Int -> {
                mAdapter.notifyItemChanged(position, payload)
                (mAdapter.currentList[position] as SoundTileAdapter.Content.SoundTile).soundTile.soundTrackSession.volume =
                    payload
            }
            is Boolean -> {
                mAdapter.notifyItemChanged(position, payload)
                (mAdapter.currentList[position] as SoundTileAdapter.Content.SoundTile).soundTile.isActive =
                    payload
            }
        }
    }

    /**
     * The chip's stored volume is updated before the payload notification, so a rebind reads the
     * new value.
     */
    private fun notifyChipItemChanged(position: Int, payload: Int) {
        soundChipAdapter.currentList[position].volume = payload
        soundChipAdapter.notifyItemChanged(position, payload)
    }

}
