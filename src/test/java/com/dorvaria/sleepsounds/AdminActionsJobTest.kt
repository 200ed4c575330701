/*
 * Drives the admin popup on the player's save button through its three actions in a
 * Robolectric-run MainActivity, checking the shown toasts, the records written to the backend file
 * and the activity that editing starts. The `Steps` helpers do the taps and form input, and `Host`
 * polls the main looper until each asynchronous save has finished.
 */
package com.dorvaria.sleepsounds

import android.view.View
import com.dorvaria.sleepsounds.ui.save.SaveOperationsActivity
import com.dorvaria.sleepsounds.ui.style.StyleEditorActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdminActionsJobTest {

    /**
     * Runs before the test so that no property, singleton or sign-in from an earlier test leaks
     * into this one.
     */
    @Before
    fun setUp() = Host.reset()

    /** A long press on the player's menu button opens the admin menu: save style, save as predefined ambiance (action 4) under the typed category, edit style in StyleEditorActivity. */
    @Test
    fun adminMenuActions() {
        val a = Host.launch().get()
        // Playback is started first because every admin action below is reached from the player's
        // button.
        Steps.play(a)
        val button = a.findViewById<View>(R.id.playerSaveButton)
        // With `long = true` the button gets a long press, which opens the admin popup; here it
        // picks "Save style", whose toast is awaited below.
        Steps.popup(a, button, R.id.admin_save_style, long = true)
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        // The popup must hold exactly these three titles, in this order.
        assertEquals(listOf("Save style", "Save as predefined ambiance", "Edit style"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertTrue(Host.waitUntil(a) { ShadowToast.getTextOfLatestToast() == "Style saved" })

        Steps.popup(a, button, R.id.admin_save_predefined_ambiance, long = true)
        val save = Steps.open(a, SaveOperationsActivity::class.java)
        // The category field is shown for this action, and the text typed here must come back as
        // `categoryName` on the stored record.
        save.findViewById<TextInputLayout>(R.id.categoryTextField).run { assertEquals(View.VISIBLE, visibility); editText!!.setText("Storms") }
        Steps.selectStyle(save, 0)
        Steps.submit(save, "Deep Storm")
        assertTrue(Host.waitUntil(a) { ShadowToast.getTextOfLatestToast() == "Predefined ambiance saved" })
        // The result holds the three sample ambiances plus the new one; comparing sets ignores
        // their order.
        assertEquals(setOf("Stormy Night", "Summer Creek", "Night Harbor", "Deep Storm"), Steps.names("v3/ambiances").toSet())
        // `single` fails if no record, or more than one, is named "Deep Storm".
        val stored = Steps.snapshot("v3/ambiances").children.map { it.getValue(Map::class.java) as Map<*, *> }.single { it["name"] == "Deep Storm" }
        assertEquals("Storms", stored["categoryName"])

        Steps.popup(a, button, R.id.admin_edit_style, long = true)
        val select = Steps.selectStyle(a, 2)
        // The style picker stays open while it starts the editor.
        assertFalse(select.isFinishing)
        val editor = shadowOf(select).nextStartedActivity
        assertEquals(StyleEditorActivity::class.java.name, editor.component!!.className)
        // Building the editor from the captured intent checks that `StyleEditorActivity` can be
        // set up from exactly that intent.
        Robolectric.buildActivity(StyleEditorActivity::class.java, editor).setup()
    }
}
