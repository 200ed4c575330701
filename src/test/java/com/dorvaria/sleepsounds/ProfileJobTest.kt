/*
 * Robolectric tests for the profile screen: changing the name, then the picture from the camera or
 * the gallery, then Update. profile() signs in and opens UserProfileActivity from the Intent that
 * MainActivity started. The picture is written under the directory named by the
 * stubs.firebase.storage.dir property, which points into a per-test temporary folder. Pointing
 * that property at a plain file instead makes the upload fail.
 */
package com.dorvaria.sleepsounds

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.dorvaria.sleepsounds.ui.profile.UserProfileActivity
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileJobTest {

    /**
     * JUnit makes a fresh temporary folder for each test and deletes it afterwards.
     */
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * A getter, so it follows the property's current value. It is the path the uploaded picture is
     * expected at.
     */
    private val picture get() = File(System.getProperty("stubs.firebase.storage.dir"), "users/u1/profile_picture.jpg")
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        Host.reset()
        // Set after Host.reset() and before any launch, so the app's storage writes land in this
        // test's folder.
        System.setProperty("stubs.firebase.storage.dir", tmp.newFolder().path)
    }

    @After
    fun tearDown() {
        // Cleared so the path does not carry over to later tests in the same JVM.
        System.clearProperty("stubs.firebase.storage.dir")
    }

    /** Signs in and opens the profile from the signed-in Settings row. */
    private fun profile(): UserProfileActivity {
        main = Host.launch().get()
        Steps.signIn(main)
        Steps.row(main, "sign_in").performClick()
        // The signed-in Sign in row starts the profile for a result under code 103, and its Intent
        // is reused to build the profile activity.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(103, started.requestCode)
        return Robolectric.buildActivity(UserProfileActivity::class.java, started.intent).setup().get()
    }

    /**
     * Types the text and returns the field's error, which is null when the name is accepted.
     */
    private fun UserProfileActivity.name(text: String) =
        findViewById<TextInputLayout>(R.id.profileNameTextField).apply { editText!!.setText(text) }.error

    private val UserProfileActivity.canUpdate get() = findViewById<View>(R.id.updateProfileButton).isEnabled

    /** Picks the change-photo item [which] (0 camera, 1 gallery) and answers the started [action] with [data]. */
    private fun UserProfileActivity.pick(which: Int, action: String, requestCode: Int, data: Intent): Intent {
        // Opens the change-photo list and taps item [which]. It then checks the started action and
        // request code, and delivers RESULT_OK with [data] back to the profile.
        findViewById<View>(R.id.changePhotoButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.run { performItemClick(this, which, 0) }
        val started = shadowOf(this).nextStartedActivityForResult
        assertEquals(action to requestCode, started.intent.action to started.requestCode)
        shadowOf(this).receiveResult(started.intent, Activity.RESULT_OK, data)
        return started.intent
    }

    /**
     * Camera result: an 8 by 8 bitmap in the "data" extra, under request code 104.
     */
    private fun UserProfileActivity.camera() =
        pick(0, MediaStore.ACTION_IMAGE_CAPTURE, 104, Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))

    /** Taps Update and returns the toast it ends with. */
    private fun UserProfileActivity.update(): String? {
        // Counts toasts before tapping, so the wait ends on a new toast even if its text matches
        // an earlier one.
        val toasts = ShadowToast.shownToastCount()
        findViewById<View>(R.id.updateProfileButton).performClick()
        Host.waitUntil(this) { ShadowToast.shownToastCount() > toasts }
        return ShadowToast.getTextOfLatestToast()
    }

    /** Invalid names show their error and block Update; a new name and a camera picture are uploaded and applied. */
    @Test
    fun nameAndCameraPictureUpdateTheProfile() {
        val profile = profile()
        assertFalse(profile.canUpdate)
        // "Ann!" has a symbol, 31 letters is one too many and two spaces are empty once trimmed.
        // Each error disables Update.
        for ((text, error) in listOf("Ann!" to "Alphabet and numbers only", "A".repeat(31) to "Maximum length exceeded", "  " to "Name can't be empty")) {
            assertEquals(error, profile.name(text))
            assertFalse(profile.canUpdate)
        }
        // Accepted. The stored name later is "Ann Lee", with the ends trimmed and the inner spaces
        // collapsed.
        assertNull(profile.name("  Ann   Lee "))
        assertTrue(profile.canUpdate)
        profile.camera()
        assertEquals("Profile updated successfully", profile.update())
        val user = FirebaseAuth.getInstance().currentUser!!
        assertEquals("Ann Lee" to Uri.fromFile(picture), user.displayName to user.photoUrl)
        assertTrue(picture.length() > 0)
        // After a successful update there is nothing pending, so Update is disabled again.
        assertFalse(profile.canUpdate)
        // Hands the profile's result, with action profile_updated, back to MainActivity, which
        // then retitles the Sign in row.
        shadowOf(main).receiveResult(profile.intent, Activity.RESULT_OK, shadowOf(profile).resultIntent.also { assertEquals("profile_updated", it.action) })
        assertEquals("Ann Lee", Steps.row(main, "sign_in").title)
    }

    /** A gallery picture (the user's photos) is decoded and uploaded; with storage failing nothing is updated, the name included. */
    @Test
    fun galleryPictureUploadsAndStorageFailureUpdatesNothing() {
        val image = tmp.newFile("pick.png")
        // Writes a 40 by 40 PNG that the gallery result will point to.
        image.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val profile = profile()
        // The gallery picker is started on the external images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, profile.pick(1, Intent.ACTION_PICK, 105, Intent().setData(Uri.fromFile(image))).data)
        // Decoding the picked file finishes later, and only then is Update enabled.
        assertTrue(Host.waitUntil(profile) { profile.canUpdate })
        assertEquals("Profile updated successfully", profile.update())
        assertEquals(Uri.fromFile(picture), FirebaseAuth.getInstance().currentUser!!.photoUrl)

        // The storage directory is now a file, so writing the picture fails.
        System.setProperty("stubs.firebase.storage.dir", tmp.newFile().path)
        profile.name("Ann Lee")
        profile.camera()
        assertEquals("Failed to update profile", profile.update())
        // The failed update also leaves the name unchanged, and Update stays enabled for another
        // try.
        assertEquals("Ann", FirebaseAuth.getInstance().currentUser!!.displayName)
        assertTrue(profile.canUpdate)
    }
}
