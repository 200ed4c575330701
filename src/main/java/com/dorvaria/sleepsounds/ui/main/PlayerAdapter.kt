/*
 * Shows each sound session as a row with icon, title and a volume slider, and turns taps and
 * slider releases into Player.Events posted on the shared events object. Click and seek listeners
 * are attached once per holder in onCreateViewHolder and look up the row's session in currentList
 * when the event happens. onBindViewHolder only pushes session data and the icon background colour
 * into the views. DiffCallback lets ListAdapter match rows by track id and rebind them when the
 * volume differs.
 */
package com.dorvaria.sleepsounds.ui.main

import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.evrodex.common_ktx.lifecycle.SingleLiveEvent
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.domain.SoundTrackSession
import com.dorvaria.sleepsounds.ui.common.BaseViewHolder

/**
 * events is the adapter's only output; the only change it makes to list data itself is writing a
 * session's volume after a slider release.
 */
class PlayerAdapter(private val events: SingleLiveEvent<Player.Events>) :
    ListAdapter<SoundTrackSession, PlayerAdapter.PlayerItemViewHolder>(DiffCallback()) {

    /**
     * Read only while binding, so a change reaches visible rows only once they are bound again.
     */
    var darkColorScheme: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerItemViewHolder {
        val holder = PlayerItemViewHolder(parent)
        holder.itemView.apply {
            // Tapping any row's icon asks for more sounds instead of acting on that row, so no
            // position is read here.
            findViewById<ImageView>(R.id.soundIcon).setOnClickListener {
                events.postValue(Player.Events.AddSounds)
            }
            findViewById<AppCompatImageButton>(R.id.soundCloseButton).setOnClickListener {
                // The position is read at click time because the same holder is reused for
                // different rows; a row on its way out has none.
                val session = currentList.getOrNull(holder.adapterPosition) ?: return@setOnClickListener
                events.postValue(Player.Events.RemoveSound(session))
            }
            findViewById<AppCompatSeekBar>(R.id.soundVolumeSeekBar)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                    // fromUser is ignored, so changes made by code refresh the label as well as
                    // changes made by touch; for example, progress 40 gives "40%".
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        seekBar?.also {
                            val percentageTextView = findViewById<TextView>(R.id.soundVolumePercentage)
                            percentageTextView.text = "${it.progress}%"
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    }

                    // Volume is sent once per drag, when the finger lifts, not on every step. The
                    // value is also written into the session in currentList, so a later rebind of
                    // this row shows it.
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        seekBar?.run {
                            events.postValue(
                                Player.Events.SetVolume(
                                    this.progress,
                                    currentList[holder.adapterPosition].soundTrack.trackId
                                )
                            )
                            currentList[holder.absoluteAdapterPosition].volume = this.progress
                        }
                    }
                })
        }
        return holder
    }

    override fun onBindViewHolder(holder: PlayerItemViewHolder, position: Int) {
        val arrayItem = currentList[position]
        holder.itemView.apply {
            findViewById<ImageView>(R.id.soundIcon).also {
                it.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        context.resources,
                        arrayItem.soundTrack.iconResId,
                        null
                    )
                )
            }
            findViewById<TextView>(R.id.soundTitle).also {
                it.text = arrayItem.soundTrack.title
            }
            findViewById<AppCompatSeekBar>(R.id.soundVolumeSeekBar).also {
                it.progress = arrayItem.volume
            }
            findViewById<TextView>(R.id.soundVolumePercentage).also {
                it.text = "${arrayItem.volume}%"
            }
            // A dark scheme gives the icon background the light colour, and the default scheme
            // gives it the dark one; the cast needs the icon's background to be a
            // GradientDrawable.
            findViewById<ImageView>(R.id.soundIcon).also {
                (it.background as GradientDrawable).setColor(
                    if (darkColorScheme)
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.player_element_background_light
                        )
                    else
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.player_element_background_dark
                        )
                )
            }
        }
    }

    class PlayerItemViewHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.viewholder_player_item)

    class DiffCallback : DiffUtil.ItemCallback<SoundTrackSession>() {

        /**
         * Rows are the same item when their track ids match, so a session with the same track
         * keeps its row.
         */
        override fun areItemsTheSame(
            oldItem: SoundTrackSession,
            newItem: SoundTrackSession
        ): Boolean = oldItem.soundTrack.trackId == newItem.soundTrack.trackId

        /**
         * Only volume is compared, so a same-track session with equal volume but another title or
         * icon is not rebound.
         */
        override fun areContentsTheSame(
            oldItem: SoundTrackSession,
            newItem: SoundTrackSession
        ): Boolean = oldItem.volume == newItem.volume
    }
}
