/*
 * Launches the app under Robolectric with native graphics, then visits home, the Sounds tab,
 * Settings and the expanded player. Each stop saves the decor view's pixels as a PNG and prints
 * the texts it shows. The local shoot function settles the activity before each capture, so
 * pending layout and animation have run by then.
 */
package com.dorvaria.sleepsounds

import android.graphics.Bitmap
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start (not a test: surefire's default includes skip this name): the app in its
 * host as the job tests run it, each screen rendered to target/start/NAME.png and its texts printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        Host.reset()
        Host.storage()
        val activity = Host.launch().get()
        val decor = activity.window.decorView
        // Waits until the home list shows this row, so the first capture shows a filled list.
        Steps.homeRow(activity, "Summer Creek")
        fun shoot(name: String) {
            Host.settle(activity)
            File("target/start").mkdirs()
            File("target/start/$name.png").outputStream().use { Host.draw(decor).compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== $name (target/start/$name.png): ${Host.texts(decor).joinToString(" | ")}")
        }
        shoot("home")
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNavView)
        nav.selectedItemId = R.id.navigation_sounds
        // Sounds fills its list after the tab is selected, and a capture taken before the list has
        // children would show an empty tab.
        Host.waitUntil(activity) { (activity.findViewById<RecyclerView?>(R.id.soundsRecyclerView)?.childCount ?: 0) > 0 }
        shoot("sounds")
        nav.selectedItemId = R.id.navigation_settings
        shoot("settings")
        nav.selectedItemId = R.id.navigation_home
        val motion = activity.findViewById<MotionLayout>(R.id.mainMotionLayout)
        fun tapSummerCreek() = Steps.homeRow(activity, "Summer Creek").performClick()
        // The first tap on the row opens the player collapsed and a second tap on the same row
        // expands it. Each wait makes sure the transition has finished before the next step.
        tapSummerCreek()
        Host.waitUntil(activity) { motion.currentState == R.id.player_collapsed }
        tapSummerCreek()
        Host.waitUntil(activity) { motion.currentState == R.id.player_expanded }
        shoot("player")
    }
}
