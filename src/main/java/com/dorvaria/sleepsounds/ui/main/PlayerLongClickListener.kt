/*
 * Shows a popup of admin actions when the player's save button is long-pressed; each item acts on
 * the player's current ambiance through the view model or opens a save or style activity.
 */
package com.dorvaria.sleepsounds.ui.main

import android.app.Activity
import android.view.View
import android.widget.PopupMenu
import androidx.constraintlayout.motion.widget.MotionLayout
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.ui.save.SaveOperationsActivity
import com.dorvaria.sleepsounds.ui.save.SelectStyleActivity

internal class PlayerLongClickListener(
    private val  layout: MotionLayout,
    private val player: Player,
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        PopupMenu(layout.context, view).apply {
            inflate(R.menu.admin_actions)
            setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.admin_save_style -> player.mainViewModel.saveStyle(player.mAmbiance!!)
                    R.id.admin_save_predefined_ambiance -> SaveOperationsActivity.startActivity(
                        player.mContext as Activity, player.mAmbiance!!, SaveOperationsActivity.ACTION_ADMIN_ADD_AMBIANCE
                    )
                    R.id.admin_edit_style -> SelectStyleActivity.startActivity(
                        player.mContext as Activity, "edit_style"
                    )
                }
                true
            }
        }.show()
        // Returning false tells the view that the long press was not consumed.
        return false
    }
}
