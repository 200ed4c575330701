/*
 * Shows a mixed list of section headers and sound tiles in a RecyclerView, and turns tile taps and
 * volume drags into MainViewModel.Events posted on the shared SingleLiveEvent. Listeners are
 * attached once per holder in onCreateViewHolder, and at call time they look up the current row
 * through adapterPosition. A full bind copies icon, volume, label and active state from the domain
 * SoundTile into the view, while a payload bind applies only volume or active changes. Both
 * directions write the domain objects in place, so the view and the list data stay in step.
 * DiffCallback matches tiles by trackId and headers by title.
 */
package com.dorvaria.sleepsounds.ui.sounds

import android.util.Log
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import com.evrodex.common_ktx.lifecycle.SingleLiveEvent
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.ui.common.BaseViewHolder
import com.dorvaria.sleepsounds.ui.common.SectionTitleViewHolder
import com.dorvaria.sleepsounds.ui.main.MainViewModel
import com.dorvaria.sleepsounds.common.MAX_SIMULTANEOUS_STREAMS

/**
 * Posts user actions to events and reads mainViewModel.currentTrackCount to enforce the stream
 * limit; rows arrive through ListAdapter.submitList.
 */
class SoundTileAdapter(
    private val events: SingleLiveEvent<MainViewModel.Events>,
    private val mainViewModel: MainViewModel,
) : ListAdapter<SoundTileAdapter.Content, RecyclerView.ViewHolder>(DiffCallback()) {

    /**
     * Sealed, so the when in getItemViewType covers every row kind without an else branch.
     */
    sealed class Content {
        class SoundTile(val soundTile: com.dorvaria.sleepsounds.domain.SoundTile) : Content()
        class SectionHeader(val title: String) : Content()
    }

    /**
     * Returns the companion constants that onCreateViewHolder switches on, so the two mappings
     * must stay matched.
     */
    override fun getItemViewType(position: Int): Int {
        return when(getItem(position)) {
            is Content.SoundTile -> VIEW_TYPE_SOUND_TILE
            is Content.SectionHeader -> VIEW_TYPE_SECTION_HEADER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            // Listeners are wired here rather than in bind, so each one resolves its row from
            // vh.adapterPosition when it fires instead of capturing an item.
            VIEW_TYPE_SOUND_TILE -> SoundTileTestHolder(parent, R.layout.viewholder_sound_tile_test).also { vh ->
                vh.itemView.findViewById<SoundTileView>(R.id.soundTileView).apply {
                    // Returns true for Idle and for Active when there is room. For example, with
                    // currentTrackCount already equal to MAX_SIMULTANEOUS_STREAMS, a request for
                    // Active shows the snackbar and returns false.
                    setOnRequestStateChangeListener { state ->
                        when (state) {
                            SoundTileView.State.Idle -> true
                            SoundTileView.State.Active -> {
                                if(mainViewModel.currentTrackCount >= MAX_SIMULTANEOUS_STREAMS) {
                                    Snackbar.make(vh.itemView, "Max sounds of 8 reached", Snackbar.LENGTH_SHORT).show()
                                    false
                                }else {
                                    true
                                }
                            }
                        }
                    }
                    // Sets the domain isActive flag before posting, so a later full bind draws the
                    // same state. Idle posts RemoveSound and Active posts PlaySound with the
                    // tile's session.
                    setOnStateChangeListener { state, isUserAction ->
                        // apply changes only if 'isUserAction' is true
                        if (isUserAction) {
                            // adapterPosition reflects moves made since the holder was bound, so
                            // the event targets the row the tile shows now.
                            val soundTile = getItem(vh.adapterPosition) as Content.SoundTile
                            when (state) {
                                SoundTileView.State.Idle -> {
                                    soundTile.soundTile.isActive = false
                                    events.postValue(
                                        MainViewModel.Events.RemoveSound(
                                            soundTile.soundTile.soundTrackSession
                                        )
                                    )
                                }
                                SoundTileView.State.Active -> {
                                    soundTile.soundTile.isActive = true
                                    events.postValue(
                                        MainViewModel.Events.PlaySound(
                                            soundTile.soundTile.soundTrackSession
                                        )
                                    )
                                }
                            }
                        }
                    }
                    // Posts SetVolume with the raw progress and the tile's trackId; this listener
                    // leaves soundTrackSession.volume unchanged, and the Int payload path in
                    // onBindViewHolder is what writes it.
                    setOnVolumeChangeListener { progress ->
                        events.postValue(
                            MainViewModel.Events.SetVolume(
                                progress,
                                getItem(vh.adapterPosition).let { item -> (item as Content.SoundTile).soundTile.soundTrackSession.soundTrack.trackId }
                            )
                        )
                    }
                }
            }
            // Any view type without a branch here throws, which happens only if getItemViewType
            // gains a constant this when lacks.
            VIEW_TYPE_SECTION_HEADER -> SectionTitleViewHolder(parent)
            else -> throw IllegalStateException("Unknown content type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // A non-empty payload means a partial update: an Int payload is a new volume and a Boolean
        // is the active flag. Payloads are applied in the order sent, and only sound tile rows are
        // expected to receive payloads.
        if(payloads.isNotEmpty()) {
            val soundTileView = holder.itemView.findViewById<SoundTileView>(R.id.soundTileView)
            val soundTile = (getItem(position) as Content.SoundTile).soundTile
            Log.d("SoundTileAdapter", "soundId: ${soundTile.name}")
            for (payload in payloads) when (payload) {
                is Int -> {
                    Log.d("SoundTileAdapter", "changeVolume to $payload")
                    // Writes the session first and then the view, so both hold the same number; a
                    // payload of 40 sets both to 40.
                    soundTile.soundTrackSession.volume = payload
                    soundTileView.volume = payload
                }
                is Boolean -> {
                    Log.d("SoundTileAdapter", "setActive: $payload")
                    // Sets the view state before the domain flag, mirroring the order used in the
                    // full bind.
                    if(payload) {
                        soundTileView.state = SoundTileView.State.Active
                    } else {
                        soundTileView.state = SoundTileView.State.Idle
                    }
                    soundTile.isActive = payload
                }
            }
        } else {
            // With no payloads, the base implementation falls back to the two-argument
            // onBindViewHolder below for a full rebind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Branches on the concrete holder type rather than on getItemViewType, and casts the item to
     * match that type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if(holder is SoundTileTestHolder) {
            val soundTile = item as Content.SoundTile
            holder.itemView.findViewById<SoundTileView>(R.id.soundTileView).apply {
                setSoundIcon(soundTile.soundTile.soundTrackSession.soundTrack.iconResId)
                volume = soundTile.soundTile.soundTrackSession.volume
            }
            holder.itemView.findViewById<MaterialTextView>(R.id.soundTileLabel).apply {
                text = soundTile.soundTile.name
            }
            // Both branches set the state because a recycled holder keeps whatever state its
            // previous row left.
            if(soundTile.soundTile.isActive) {
                holder.itemView.findViewById<SoundTileView>(R.id.soundTileView).state = SoundTileView.State.Active
            } else {
                holder.itemView.findViewById<SoundTileView>(R.id.soundTileView).state = SoundTileView.State.Idle
            }
        } else if(holder is SoundTileViewHolder) {
            val soundTile = item as Content.SoundTile
            if(soundTile.soundTile.isActive) {
                holder.setActive()
            } else {
                holder.setInactive()
            }
            // The session volume is used directly as SeekBar progress, with no scaling.
            holder.itemView.findViewById<SeekBar>(R.id.soundTileVolume).apply {
                progress = soundTile.soundTile.soundTrackSession.volume
            }
            holder.itemView.findViewById<AppCompatImageView>(R.id.soundTileLogoImageView).apply {
                setImageDrawable(
                    ContextCompat.getDrawable(
                        holder.itemView.context,
                        soundTile.soundTile.soundTrackSession.soundTrack.iconResId
                    )
                )
            }
        } else if(holder is SectionTitleViewHolder) {
            val title = (item as Content.SectionHeader).title
            holder.itemView.findViewById<MaterialTextView>(R.id.sectionTitleTextView).apply {
                text = title
            }
        }
    }

    companion object {
        private const val VIEW_TYPE_SECTION_HEADER = 1
        /**
         * Tiles use 0 and headers use 1; the values only need to be distinct.
         */
        private const val VIEW_TYPE_SOUND_TILE = 0
    }

    class DiffCallback : DiffUtil.ItemCallback<Content>() {
        override fun areItemsTheSame(oldItem: Content, newItem: Content): Boolean {
            // A tile never matches a header. Two tiles with trackId 5 count as the same row even
            // if their other fields differ.
            return (oldItem is Content.SoundTile && newItem is Content.SoundTile && oldItem.soundTile.soundTrackSession.soundTrack.trackId == newItem.soundTile.soundTrackSession.soundTrack.trackId)
                    || (oldItem is Content.SectionHeader && newItem is Content.SectionHeader && oldItem.title == newItem.title)
        }


        /**
         * Note that in kotlin, == checking on data classes compares all contents, but in Java,
         * typically you'll implement Object#equals, and use it to compare object contents.
         */
        override fun areContentsTheSame(oldItem: Content, newItem: Content): Boolean {
            // Two headers already match on title, so their contents count as equal. Two tiles
            // compare the wrapped domain objects with ==, which is their equals.
            return (oldItem is Content.SectionHeader && newItem is Content.SectionHeader) || (oldItem is Content.SoundTile && newItem is Content.SoundTile && oldItem.soundTile == newItem.soundTile)
        }
    }

    /**
     * Shows a tile whose active look comes from MotionLayout constraint sets instead of
     * SoundTileView state.
     */
    class SoundTileViewHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.viewholder_sound_tile) {

        private val transitionListener = SoundTileTransitionListener()

        /**
         * Jumps straight to the tile_active set and pins progress at the end. isEnabled is
         * restored here because SoundTileTransitionListener disables the layout while a transition
         * runs.
         */
        fun setActive(animate: Boolean = false) {
            itemView.findViewById<MotionLayout>(R.id.soundTileMotionLayout).apply {
                setState(R.id.tile_active, 0, 0)
                progress = 1f
                isActivated = true
                isEnabled = true
            }
        }

        /**
         * Mirrors setActive for the tile_idle set, pinning progress at the start.
         */
        fun setInactive(animate: Boolean = false) {
            itemView.findViewById<MotionLayout>(R.id.soundTileMotionLayout).apply {
                setState(R.id.tile_idle, 0, 0)
                progress = 0f
                isActivated = false
                isEnabled = true
            }
        }

    }

    /**
     * Holder with no extra behaviour; the layout is chosen by the caller.
     */
    class SoundTileTestHolder(parent: ViewGroup, @LayoutRes layoutResId: Int) : BaseViewHolder(parent, layoutResId)

}
