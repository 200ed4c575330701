/*
 * Holder that inflates the section title layout and binds no data itself.
 */
package com.dorvaria.sleepsounds.ui.common

import android.view.ViewGroup

import com.dorvaria.sleepsounds.R

class SectionTitleViewHolder(parent: ViewGroup) : BaseViewHolder(parent,
    R.layout.viewholder_section_title
)
