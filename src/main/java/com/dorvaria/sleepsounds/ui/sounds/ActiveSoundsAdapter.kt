/*
 * Supplies exactly one row whose nested RecyclerView shows the sound chips as a grid, letting the
 * chips sit inside an outer list. The grid layout manager is set once per created holder. Each
 * bind attaches the one SoundChipAdapter passed to the constructor.
 */
package com.dorvaria.sleepsounds.ui.sounds

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.ui.common.BaseViewHolder

class ActiveSoundsAdapter(
    private val soundChipAdapter: SoundChipAdapter
) : RecyclerView.Adapter<ActiveSoundsAdapter.ActiveSoundsViewHolder>() {
    class ActiveSoundsViewHolder(parent: ViewGroup) :
        BaseViewHolder(parent, R.layout.viewholder_active_sounds)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ActiveSoundsViewHolder {
        return ActiveSoundsViewHolder(parent).apply {
            itemView.findViewById<RecyclerView>(R.id.activeSoundsRecyclerView).apply {
                // Four columns laid out vertically, so 6 chips fill one full row and two in the
                // next.
                layoutManager = GridLayoutManager(itemView.context, 4, LinearLayoutManager.VERTICAL, false)
            }
        }
    }

    override fun onBindViewHolder(holder: ActiveSoundsViewHolder, position: Int) {
        with(holder.itemView) {
            findViewById<RecyclerView>(R.id.activeSoundsRecyclerView).apply {
                adapter = soundChipAdapter
            }
        }
    }

    /**
     * One row no matter how many chips exist; the chip count lives in the nested adapter.
     */
    override fun getItemCount(): Int = 1


}
