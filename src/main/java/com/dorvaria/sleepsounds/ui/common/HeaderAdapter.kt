/*
 * Adapter with exactly one row, a header whose text is the title passed to the constructor.
 */
package com.dorvaria.sleepsounds.ui.common

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textview.MaterialTextView
import com.dorvaria.sleepsounds.R

/**
 * Simple static header with a single title item
 */
class HeaderAdapter(private val headerTitle: String) : RecyclerView.Adapter<HeaderAdapter.HeaderViewHolder>() {

    class HeaderViewHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.viewholder_header)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = HeaderViewHolder(parent)
    /**
     * Always one row, so the position passed to onBindViewHolder is never used.
     */
    override fun getItemCount() = 1
    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        // The title is set on every bind, because a recycled holder may still show older text.
        holder.itemView.findViewById<MaterialTextView>(R.id.headerTitleTexView).text =
            headerTitle
    }

}
