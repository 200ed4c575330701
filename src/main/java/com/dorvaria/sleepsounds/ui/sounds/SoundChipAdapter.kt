/*
 * Shows each sound session as a chip with icon, title and volume percent, using ListAdapter so
 * each submitted list is diffed against the previous one. onEvent receives null when a chip's icon
 * area is tapped and the session itself when its close button is tapped. Volume changes can arrive
 * as payloads, which rewrite only the percent text.
 */
package com.dorvaria.sleepsounds.ui.sounds

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.google.android.material.textview.MaterialTextView
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.domain.SoundTrackSession
import com.dorvaria.sleepsounds.ui.common.BaseViewHolder

@SuppressLint("ClickableViewAccessibility")
class SoundChipAdapter(
    private val onEvent: (soundSession: SoundTrackSession?) -> Unit
) : ListAdapter<SoundTrackSession, SoundChipAdapter.SoundChipViewHolder>(DiffCallback()) {
    class SoundChipViewHolder(parent: ViewGroup) :
        BaseViewHolder(parent, R.layout.viewholder_sound_chip)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SoundChipViewHolder {
        return SoundChipViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: SoundChipViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With a payload, only the volume is updated. The latest payload must be an Int percent,
        // for example 40 shows "40%", and earlier ones are superseded.
        if (payloads.isNotEmpty()) {
            val volume = payloads.last() as Int
            // The new volume is also written onto the session, so a later full bind shows the same
            // percent.
            getItem(position).volume = volume
            holder.itemView.findViewById<MaterialTextView>(R.id.soundChipVolumePercent).text =
                "$volume%"
        } else {
            // The base implementation without payloads falls through to the two-argument
            // onBindViewHolder below.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: SoundChipViewHolder, position: Int) {
        val soundTrackSession = getItem(position)

        with(holder.itemView) {
            findViewById<AppCompatImageView>(R.id.soundChipIcon).setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    soundTrackSession.soundTrack.iconResId
                )
            )
            findViewById<MaterialTextView>(R.id.soundChipNameTextView).text =
                soundTrackSession.soundTrack.title
            findViewById<MaterialTextView>(R.id.soundChipVolumePercent).text =
                "${soundTrackSession.volume}%"

            // Listeners are set again on every bind, replacing the previous ones on the same view,
            // so each refers to the current holder.
            findViewById<FrameLayout>(R.id.soundChipIconContainer).setOnClickListener {
                onEvent.invoke(null)
            }


            findViewById<AppCompatImageView>(R.id.closeSoundChipButton).setOnClickListener {
                // The position is read at click time because the chip may have moved since it was
                // bound; a chip on its way out has none.
                currentList.getOrNull(holder.absoluteAdapterPosition)?.let { onEvent.invoke(it) }
            }

        }

    }

    class DiffCallback : DiffUtil.ItemCallback<SoundTrackSession>() {
        /**
         * Sessions count as the same item when their track ids match, so diffs yield moves,
         * inserts and removes by track.
         */
        override fun areItemsTheSame(
            oldItem: SoundTrackSession,
            newItem: SoundTrackSession
        ): Boolean = oldItem.soundTrack.trackId == newItem.soundTrack.trackId

        /**
         * Contents always compare equal, so a diff never rebinds a kept chip; its volume text
         * changes only through a payload.
         */
        override fun areContentsTheSame(
            oldItem: SoundTrackSession,
            newItem: SoundTrackSession
        ): Boolean = true
    }
}
