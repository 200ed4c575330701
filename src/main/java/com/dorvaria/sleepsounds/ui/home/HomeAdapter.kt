/*
 * Shows a RecyclerView list that mixes section headers and ambiance tiles, with DiffUtil deciding
 * which rows changed. Click listeners are attached once per holder when it is created; they look
 * up the row at click time and post an OpenAmbiance or ShowContextualMenu event through the shared
 * SingleLiveEvent. A full bind paints each tile's gradient, image, label and user-only controls,
 * and shows the playing indicator on the tile whose ambiance matches the one held by the
 * application. A Boolean payload refreshes only that indicator, without a full rebind.
 */
package com.dorvaria.sleepsounds.ui.home

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textview.MaterialTextView
import com.evrodex.common_ktx.lifecycle.SingleLiveEvent
import com.dorvaria.sleepsounds.MainActivity
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.WhiteNoiseApp
import com.dorvaria.sleepsounds.ui.common.BaseViewHolder
import com.dorvaria.sleepsounds.ui.common.SectionTitleViewHolder
import com.dorvaria.sleepsounds.ui.common.loadFromReference

/**
 * The observer of clickEvent receives every tap; because postValue is used, the event is delivered
 * on the main thread after the click handler returns.
 */
class HomeAdapter(private val clickEvent: SingleLiveEvent<Events>) :
    ListAdapter<HomeAdapter.Content, RecyclerView.ViewHolder>(DiffCallback()) {

    /**
     * Each list row is one of these variants, and the variant alone decides its view type and view
     * holder.
     */
    sealed class Content {
        class Ambiance(val ambiance: com.dorvaria.sleepsounds.domain.Ambiance) : Content()
        class SectionHeader(val title: String) : Content()
    }

    sealed class Events {
        class ShowContextualMenu(
            val anchorView: View,
            val ambiance: com.dorvaria.sleepsounds.domain.Ambiance
        ) :
            Events()

        class OpenAmbiance(
            val ambiance: com.dorvaria.sleepsounds.domain.Ambiance,
            val adapterPosition: Int
        ) : Events()
    }

    companion object {
        const val VIEW_TYPE_AMBIANCE = 0
        const val VIEW_TYPE_SECTION_HEADER = 1
    }

    /**
     * The when needs no else branch because it covers both subclasses of the sealed Content class.
     */
    override fun getItemViewType(position: Int): Int {
        return when (currentList[position]) {
            is Content.Ambiance -> VIEW_TYPE_AMBIANCE
            is Content.SectionHeader -> VIEW_TYPE_SECTION_HEADER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_AMBIANCE -> {
                AmbianceViewHolder(parent).also { vh ->

                    vh.itemView.setOnClickListener {
                        // The position is read when the click happens, not captured at creation,
                        // because the holder is reused for other items as the list changes; a row
                        // on its way out has none.
                        val currentItem = currentList.getOrNull(vh.bindingAdapterPosition)
                        // When the row is leaving, getOrNull gets NO_POSITION (-1) and returns
                        // null, so the click is dropped; the same happens if the position now
                        // holds a header.
                        if (currentItem !is Content.Ambiance) {
                            return@setOnClickListener
                        }

                        clickEvent.postValue(
                            Events.OpenAmbiance(
                                currentItem.ambiance,
                                vh.bindingAdapterPosition
                            )
                        )
                    }

                    // The button itself becomes the anchor view, so whoever shows the menu can
                    // place it next to the tapped button.
                    vh.itemView.findViewById<AppCompatImageButton>(R.id.ambianceMenuButton).setOnClickListener { menuButton ->
                        val currentItem = currentList.getOrNull(vh.bindingAdapterPosition)
                        if (currentItem !is Content.Ambiance) {
                            return@setOnClickListener
                        }

                        clickEvent.postValue(
                            Events.ShowContextualMenu(
                                menuButton,
                                currentItem.ambiance
                            )
                        )
                    }

                }

            }
            VIEW_TYPE_SECTION_HEADER -> SectionTitleViewHolder(parent)
            else -> throw IllegalStateException("Unknown content type")
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A payload carries only the new playing state of the ambiance
        if (payloads.isNotEmpty()) {
            // Only the first payload is read. Callers must send a single Boolean, and only for
            // ambiance rows, because both casts throw otherwise.
            val isVisible = payloads[0] as Boolean
            val ambiance = (currentList[position] as Content.Ambiance).ambiance
            updatePlayingIndicatorState(isVisible, holder, ambiance)
        } else {
            // With no payload, the superclass delegates to the two-argument onBindViewHolder
            // below, which does a full bind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AmbianceViewHolder) {
            val content = currentList[position] as Content.Ambiance
            val ambiance = content.ambiance
            val itemView = holder.itemView
            val context = itemView.context
            // The item's context must be MainActivity, whose application is WhiteNoiseApp. For
            // example, if that app holds the ambiance shown in this row, areAmbiancesTheSame makes
            // isVisible true and the indicator appears.
            val playing = ((context as MainActivity).application as WhiteNoiseApp).ambiance
            val isVisible =
                com.dorvaria.sleepsounds.domain.Ambiance.areAmbiancesTheSame(playing, ambiance)

            updatePlayingIndicatorState(isVisible, holder, ambiance)

            // The gradient runs from top-left startColor to bottom-right endColor and sits behind
            // the picture loaded into the same view.
            itemView.findViewById<ShapeableImageView>(R.id.ambianceImageView).let { imageView ->
                imageView.background =
                    GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        intArrayOf(
                            ambiance.style.colorScheme.startColor,
                            ambiance.style.colorScheme.endColor
                        )
                    )

                imageView.loadFromReference(
                    ambiance.style.picture.compact,
                    false
                )
            }

            itemView.findViewById<MaterialTextView>(R.id.ambianceLabelTextView).text = ambiance.name

            // INVISIBLE rather than GONE keeps the tile's layout the same size whether or not the
            // menu is shown. The click listener stays attached, but only user-generated ambiances
            // expose the button.
            itemView.findViewById<AppCompatImageButton>(R.id.ambianceMenuButton).visibility = if (ambiance.userGenerated) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            itemView.findViewById<View>(R.id.ambianceBottomGradient).visibility = if (ambiance.userGenerated) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        } else if (holder is SectionTitleViewHolder) {
            // The holder type and the row variant always agree here, since both come from
            // getItemViewType for this position.
            val content = currentList[position] as Content.SectionHeader
            holder.itemView.findViewById<MaterialTextView>(R.id.sectionTitleTextView).text = content.title
        }
    }

    /**
     * Used by both the full bind and the payload bind, so the indicator looks the same either way.
     */
    private fun updatePlayingIndicatorState(
        isVisible: Boolean,
        holder: RecyclerView.ViewHolder,
        ambiance: com.dorvaria.sleepsounds.domain.Ambiance
    ) {
        holder.itemView.findViewById<FrameLayout>(R.id.ambiancePlayingIndicator).apply {
            if (isVisible) {
                GradientDrawable().apply {
                    // Passing solidColor twice gives the gradient a flat colour; an alpha of 200
                    // out of 255 lets the tile show through.
                    setColors(
                        intArrayOf(
                            ambiance.style.colorScheme.solidColor,
                            ambiance.style.colorScheme.solidColor
                        )
                    )
                    shape = GradientDrawable.RECTANGLE
                    alpha = 200
                    cornerRadius =
                        holder.itemView.resources.getDimension(R.dimen.ambiance_corner_radius)
                    gradientType = GradientDrawable.LINEAR_GRADIENT
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    // Inside this apply block, background resolves to the FrameLayout's property,
                    // so the new drawable becomes the indicator's background. When the indicator
                    // is hidden, the old background stays but is not drawn.
                    background = this
                }
            }

            visibility = if (isVisible) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }

    class AmbianceViewHolder(parent: ViewGroup) :
        BaseViewHolder(parent, R.layout.viewholder_ambiance)

    class DiffCallback : DiffUtil.ItemCallback<Content>() {
        /**
         * Two rows are the same item if both are ambiances with equal remoteId, or both are
         * headers with equal titles. Mixed variants are never the same item.
         */
        override fun areItemsTheSame(oldItem: Content, newItem: Content): Boolean {
            return oldItem is Content.Ambiance && newItem is Content.Ambiance && oldItem.ambiance.remoteId == newItem.ambiance.remoteId ||
                    oldItem is Content.SectionHeader && newItem is Content.SectionHeader && oldItem.title == newItem.title
        }

        override fun areContentsTheSame(oldItem: Content, newItem: Content): Boolean {
            // Headers that matched by title have nothing else to compare. Ambiances are compared
            // only by name, category, userGenerated and compact picture. The playing state is not
            // part of Content, so it reaches the tiles through the Boolean payload instead.
            return oldItem is Content.SectionHeader && newItem is Content.SectionHeader ||
                    oldItem is Content.Ambiance && newItem is Content.Ambiance && oldItem.ambiance.name == newItem.ambiance.name &&
                    oldItem.ambiance.categoryName == newItem.ambiance.categoryName &&
                    oldItem.ambiance.userGenerated == newItem.ambiance.userGenerated &&
                    oldItem.ambiance.style.picture.compact == newItem.ambiance.style.picture.compact
        }
    }
}
