/*
 * Shows ambiance styles as rows, each with the style's compact picture and two rounded swatches
 * for its start and end colors, and posts a tapped style to onChoice. submitList refills
 * currentList in place and redraws every row. The click listener, set once per holder, and
 * onBindViewHolder both read that same list. Changes made to the list outside submitList are never
 * announced to the RecyclerView.
 */
package com.dorvaria.sleepsounds.ui.save

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.evrodex.common_ktx.lifecycle.SingleLiveEvent
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.domain.AmbianceStyle
import com.dorvaria.sleepsounds.ui.common.BaseViewHolder
import com.dorvaria.sleepsounds.ui.common.loadFromReference

class SelectStyleAdapter(
    private val onChoice: SingleLiveEvent<AmbianceStyle>,
    private val currentList: MutableList<AmbianceStyle> = mutableListOf()
) : RecyclerView.Adapter<SelectStyleAdapter.StyleViewHolder>() {

    /**
     * No diff is computed, so every row is rebound on each submit; the lint warning about that is
     * suppressed here.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun submitList(newList: List<AmbianceStyle>) {
        // Clearing first replaces the contents instead of appending, so a list of 3 followed by a
        // list of 2 leaves 2 rows.
        currentList.clear()
        currentList.addAll(newList)
        notifyDataSetChanged()
    }

    class StyleViewHolder(parent: ViewGroup) :
        BaseViewHolder(parent, R.layout.viewholder_style)

    /**
     * The listener is attached once when the holder is created, not on every bind, so recycled
     * rows never stack listeners.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleViewHolder {
        return StyleViewHolder(parent).apply {
            itemView.setOnClickListener {
                // The position is looked up at tap time, so the style comes from whatever list is
                // current then, not the one bound; a row awaiting relayout has none.
                currentList.getOrNull(adapterPosition)?.let { onChoice.postValue(it) }
            }
        }
    }

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int) {
        with(holder.itemView) {
            val style = currentList[position]
            val styleImageView =
                findViewById<ShapeableImageView>(R.id.styleImageView)
            styleImageView.loadFromReference(style.picture.compact)
            // The swatch corner radius is the preview dimension itself, read in pixels from
            // resources.
            val colorPreviewDimension = resources.getDimension(R.dimen.color_preview_dimension)
            // Each swatch gets its own GradientDrawable; one instance shared by both views would
            // show only the color set last.
            GradientDrawable().apply {
                setColor(style.colorScheme.startColor)
                cornerRadius = colorPreviewDimension
            }.also { gradientDrawable ->
                findViewById<View>(R.id.startColorView).background = gradientDrawable
            }
            GradientDrawable().apply {
                setColor(style.colorScheme.endColor)
                cornerRadius = colorPreviewDimension
            }.also { gradientDrawable ->
                findViewById<View>(R.id.endColorView).background = gradientDrawable
            }
        }
    }

    override fun getItemCount(): Int = currentList.size

}
