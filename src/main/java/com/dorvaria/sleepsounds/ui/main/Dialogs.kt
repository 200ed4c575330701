/*
 * Builds the app's modal dialogs: a fixed premium confirmation, a timer picker and a per-ambiance
 * action menu. The timer and menu dialogs both start from getMaterialBuilder, which picks a dark
 * or light theme from the color scheme's solid color and fills a rounded background with that
 * color. Each of those two turns the tapped list index into a result for a caller-supplied
 * callback. The timer turns the index into milliseconds through the private Int extensions at the
 * end, and the menu turns it into a MenuAction according to which string array it showed.
 */
package com.dorvaria.sleepsounds.ui.main

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.common.isDarkColor
import com.dorvaria.sleepsounds.common.logEvent
import com.dorvaria.sleepsounds.common.DEFAULT_AMBIANCE_ID
import com.dorvaria.sleepsounds.domain.Ambiance
import com.dorvaria.sleepsounds.domain.AmbianceStyle

/**
 * Uses the default theme and hardcoded English text; the only button dismisses the dialog and
 * reports nothing back to the caller.
 */
fun showPremiumCongratsDialog(context: Context) {
        MaterialAlertDialogBuilder(context)
                .setTitle("Congratulations")
                .setMessage("You are now a premium user, enjoy an ad free experience and premium unlocked features.")
                .setPositiveButton("Dismiss") { dialogInterface: DialogInterface, _: Int -> dialogInterface.dismiss() }
                .show()
}


/**
 * Show the timer dialog.
 */
fun showTimerDialog(
        context: Context,
        activeChoice: Int,
        colorScheme: AmbianceStyle.ColorScheme,
        onChoice: (which: Int, time: Long) -> Unit
): AlertDialog {
    // Logged before the dialog is built, so it counts every opening, including ones closed without
    // a pick.
    FirebaseAnalytics.getInstance(context).logEvent("open_reminder_dialog")
    return getMaterialBuilder(context, colorScheme)
            .setTitle(context.getString(R.string.title_timer_dialog))
            .setSingleChoiceItems(context.resources.getStringArray(R.array.timer_dialog_choices), activeChoice)
            { dialog, which: Int ->
                dialog.dismiss()

                // The logged value is the list index, not the duration in milliseconds.
                FirebaseAnalytics.getInstance(context).logEvent("set_reminder") {
                    putInt("timer_duration", which)
                }

                // Indices must follow the order of R.array.timer_dialog_choices. Index 0 passes
                // 0L, and index 5 passes 30 * 60 * 1000 = 1,800,000 ms. An index above 14 matches
                // no branch, so the dialog closes without calling onChoice.
                when (which) {
                    0 -> onChoice(which, 0L)
                    1 -> onChoice(which, 5.mmls)
                    2 -> onChoice(which, 10.mmls)
                    3 -> onChoice(which, 15.mmls)
                    4 -> onChoice(which, 20.mmls)

                    5 -> onChoice(which, 30.mmls)
                    6 -> onChoice(which, 45.mmls)
                    7 -> onChoice(which, 1.hmls)

                    8 -> onChoice(which, 2.hmls)
                    9 -> onChoice(which, 3.hmls)
                    10 -> onChoice(which, 4.hmls)

                    11 -> onChoice(which, 5.hmls)
                    12 -> onChoice(which, 6.hmls)
                    13 -> onChoice(which, 7.hmls)
                    14 -> onChoice(which, 8.hmls)
                }
            }
            .show()
}

/**
 * Present a dialog with menu options depending on ambiance.
 */
fun showPlayerMenuDialog(
        context: Context,
        ambiance: Ambiance,
        modified: Boolean,
        onAction: (action: MenuAction) -> Unit
): AlertDialog {
    val builder = getMaterialBuilder(context, ambiance.style.colorScheme)

    // Branches are tested in order, so the default ambiance takes the first branch even if it is
    // also user-generated; only the later two branches look at modified.
    when {
        ambiance.id == DEFAULT_AMBIANCE_ID -> {
            // Whichever item is tapped, the action is always SaveSession.
            builder.setItems(R.array.menu_dialog_new) { dialog, _ ->
                onAction(MenuAction.SaveSession)
                dialog.dismiss()
            }
        }

        ambiance.userGenerated -> {
            if (modified) {
                // The index-to-action mapping is tied to the item order in
                // menu_dialog_user_modified; reordering that array needs a matching change here.
                builder.setItems(R.array.menu_dialog_user_modified) { dialog, which ->
                    when (which) {
                        0 -> onAction(MenuAction.SaveChanges)
                        1 -> onAction(MenuAction.Edit)
                        2 -> onAction(MenuAction.Delete)
                    }
                    dialog.dismiss()
                }
            } else {
                builder.setItems(R.array.menu_dialog_user) { dialog, which ->
                    when (which) {
                        0 -> onAction(MenuAction.Edit)
                        1 -> onAction(MenuAction.Delete)
                    }
                    dialog.dismiss()
                }
            }
        }
        else -> {
            if (modified) {
                // Only index 0 triggers an action; any other item just closes the dialog.
                builder.setItems(R.array.menu_dialog_pre_modified) { dialog, which ->
                    when (which) {
                        0 -> onAction(MenuAction.SaveChangesToNew)
                    }
                    dialog.dismiss()
                }
            } else {
                builder.setItems(R.array.menu_dialog_pre) { dialog, which ->
                    when (which) {
                        0 -> onAction(MenuAction.Clone)
                    }
                    dialog.dismiss()
                }
            }
        }
    }
    // show() creates and displays the dialog; returning it lets the caller dismiss it later.
    return builder.show()
}


/**
 * Build a [MaterialAlertDialogBuilder] themed for the color scheme, with a rounded background.
 */
private fun getMaterialBuilder(context: Context, colorScheme: AmbianceStyle.ColorScheme): MaterialAlertDialogBuilder {
    // isDarkColor decides between the dark and light dialog themes from the same solid color used
    // for the background.
    val builder = if (isDarkColor(colorScheme.solidColor)) {
        MaterialAlertDialogBuilder(
                context, R.style.TimerAlertDialogTheme_dark
        )
    } else {
        MaterialAlertDialogBuilder(
                context, R.style.TimerAlertDialogTheme_light
        )
    }

    // Both gradient stops are the same color, so the fill is solid.
    val background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(colorScheme.solidColor, colorScheme.solidColor)
    )
    // Converts 5 dp to pixels; at a density of 3.0 the radius is 15 px.
    background.cornerRadius = 5 * context.resources.displayMetrics.density
    builder.background = background

    return builder
}

/** Hours to milliseconds. */
private val Int.hmls get() = this * 60 * 60 * 1000L

/** Minutes to milliseconds. */
private val Int.mmls get() = this * 60 * 1000L
