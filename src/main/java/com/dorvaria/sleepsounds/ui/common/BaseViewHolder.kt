/*
 * Inflates the given layout resource against the parent without attaching it, which is how
 * RecyclerView expects holder views.
 */
package com.dorvaria.sleepsounds.ui.common

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(parent: ViewGroup, resId: Int) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(resId, parent, false)
)
