/*
 * Shows the signed-in user's name, email and picture, lets the user edit the name and replace the
 * picture, and lets them sign out. On creation it starts sign-in and closes if the view model has
 * no user. Otherwise it copies that user into a snapshot that name edits change, while a new
 * picture is kept as a separate pending bitmap from the camera or gallery. The update button is
 * enabled only while the snapshot differs from the view model's user or a bitmap is pending, and
 * the name is valid. Update outcomes, toasts and loading state come back through observed
 * view-model values, and sign-out or a finished update is reported to the caller with setResult.
 */
package com.dorvaria.sleepsounds.ui.profile

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.common.cleanSpaces
import com.dorvaria.sleepsounds.common.isAlphabetAndNumbersOnly
import com.dorvaria.sleepsounds.common.logEvent
import com.dorvaria.sleepsounds.common.RC_IMAGE_CAPTURE
import com.dorvaria.sleepsounds.common.RC_IMAGE_SELECTION
import com.dorvaria.sleepsounds.common.RC_VIEW_PROFILE
import com.dorvaria.sleepsounds.domain.User
import com.dorvaria.sleepsounds.ui.common.loadFromUrl

class UserProfileActivity : AppCompatActivity() {

    companion object {
        const val TAG = "UserProfileActivityTAG"

        const val PROFILE_PICTURE_WIDTH = 300

        const val ACTION_SIGN_OUT = "sign_out"
        const val ACTION_PROFILE_UPDATED = "profile_updated"

        /**
         * Starting for result with RC_VIEW_PROFILE lets the caller receive the ACTION_SIGN_OUT or
         * ACTION_PROFILE_UPDATED intent in its own onActivityResult.
         */
        fun startActivity(activity: Activity) {
            val intent = Intent(activity.baseContext, UserProfileActivity::class.java)
            activity.startActivityForResult(intent, RC_VIEW_PROFILE)
        }
    }

    private val userProfileViewModel: UserProfileViewModel by viewModels()

    /**
     * Editable copy of the user that the name field writes into; it is compared with currentUser
     * by equality to decide whether anything changed.
     */
    private lateinit var currentUserSnapshot: User

    /**
     * Read from the view model on every access, so after a successful update it returns the saved
     * state rather than the snapshot.
     */
    private val currentUser: User?
        get() {
            return userProfileViewModel.getCurrentUser()
        }

    /**
     * Picture chosen but not yet sent; null means no new picture, and it is cleared after a
     * successful update.
     */
    private var imageBitmap: Bitmap? = null

    /**
     * Starts true so the loaded name counts as valid until the user types something that fails
     * validation.
     */
    private var profileNameValid = true


    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate is still called on this early path because Android throws if an
        // activity's onCreate skips it.
        if (currentUser == null) {
            userProfileViewModel.launchSignInFlow(this)
            finish()
            super.onCreate(savedInstanceState)
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        FirebaseAnalytics.getInstance(this).logEvent("open_user_profile_activity")
        // Copying keeps name edits off the view model's user object; currentUser was checked
        // non-null above.
        currentUserSnapshot = currentUser?.copy()!!
        // Views are filled before listeners are added, so this first setText does not run the name
        // validation.
        populateViews()
        addListeners()
        addObservers()
    }

    private fun addObservers() {

        userProfileViewModel.showToast.observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }

        // On success the pending bitmap is dropped and the snapshot is retaken, so the button
        // recomputes to disabled; on failure both are kept, so the button comes back enabled for a
        // retry.
        userProfileViewModel.onProfileUpdateCompletion.observe(this) {

            if (it) {
                imageBitmap = null
                currentUserSnapshot = currentUser?.copy()!!
                populateViews()
                changeUpdateProfileButtonStatus()
                Toast.makeText(this, "Profile updated successfully", Toast.LENGTH_SHORT)
                    .show()
                setResult(Activity.RESULT_OK, Intent(ACTION_PROFILE_UPDATED))
            } else {
                changeUpdateProfileButtonStatus()
                Toast.makeText(this, "Failed to update profile", Toast.LENGTH_SHORT)
                    .show()
            }
        }

        userProfileViewModel.isLoading.observe(this) {
            // INVISIBLE rather than GONE keeps the bar's space in the layout while hidden.
            findViewById<ProgressBar>(R.id.profileProgressBar).visibility =
                if (it) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun populateViews() {
        findViewById<ShapeableImageView>(R.id.userProfilePicture)
            .loadFromUrl(currentUser?.photoUrl!!)
        findViewById<TextInputLayout>(R.id.profileNameTextField).editText
            ?.setText(currentUser?.name)
        findViewById<TextInputLayout>(R.id.emailTextField).editText
            ?.setText(currentUser?.email)
    }

    private fun addListeners() {

        findViewById<TextInputLayout>(R.id.profileNameTextField)?.editText
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Runs on every edit: a valid cleaned name goes into the snapshot, while an
                // invalid one leaves the snapshot's last good name and only blocks the button
                // through profileNameValid.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val result = s.toString().validateAndCleanText(
                        findViewById<TextInputLayout>(R.id.profileNameTextField)
                    )
                    if (result != null) {
                        currentUserSnapshot.name = result
                        profileNameValid = true
                    } else
                        profileNameValid = false

                    changeUpdateProfileButtonStatus()
                }

                override fun afterTextChanged(s: Editable?) {}

            })

        findViewById<Button>(R.id.updateProfileButton).setOnClickListener {
            // Only a changed name is sent; for example, with the name untouched and a new photo
            // picked, updateProfile receives null and the bitmap.
            val name =
                if (currentUserSnapshot.name != currentUser!!.name) currentUserSnapshot.name else null
            if (name != null || imageBitmap != null) {
                FirebaseAnalytics.getInstance(this).logEvent("update_profile")
                userProfileViewModel.updateProfile(
                    name,
                    imageBitmap
                )
                // Disabled at once so repeated taps cannot send duplicate updates; the completion
                // observer recomputes it.
                findViewById<Button>(R.id.updateProfileButton).isEnabled = false
            }
        }

        // No sign-out happens here; the activity only reports ACTION_SIGN_OUT to its caller and
        // finishes.
        findViewById<Button>(R.id.signOutButton).setOnClickListener {
            FirebaseAnalytics.getInstance(this).logEvent("sign_out")
            setResult(Activity.RESULT_OK, Intent(ACTION_SIGN_OUT))
            finish()
        }

        findViewById<MaterialTextView>(R.id.changePhotoButton).setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setItems(R.array.profile_picture_method) { dialog, which ->
                    FirebaseAnalytics.getInstance(this).logEvent("change_profile_picture")
                    // which is the position in the profile_picture_method array, so its order must
                    // be camera first, gallery second; any other index does nothing.
                    when (which) {
                        0 -> dispatchTakePictureIntent()
                        1 -> dispatchChoosePictureIntent()
                    }
                    dialog.dismiss()
                }
                .show()
        }

        findViewById<ShapeableImageView>(R.id.userProfilePicture).setOnClickListener {
            // Tapping the picture opens the same chooser dialog.
            findViewById<MaterialTextView>(R.id.changePhotoButton).callOnClick()
        }

        findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Checks run in a fixed order (characters, then length, then emptiness), so input failing
     * several checks shows only the first message; the length check applies only when the field's
     * counter is enabled.
     */
    private fun String.validateAndCleanText(
        textField: TextInputLayout
    ): String? {
        val input = this.cleanSpaces()
        when {
            !input.isAlphabetAndNumbersOnly() -> {
                textField.error = "Alphabet and numbers only"
                return null
            }
            textField.isCounterEnabled && input.length > textField.counterMaxLength -> {
                textField.error = "Maximum length exceeded"
                return null
            }
            input.isEmpty() -> {
                textField.error = "Name can't be empty"
                return null
            }
            else -> {
                textField.error = null
                return input
            }
        }
    }

    /**
     * For example, retyping the original name with no picture pending makes the snapshot equal the
     * current user again, which disables the button.
     */
    private fun changeUpdateProfileButtonStatus() {
        findViewById<Button>(R.id.updateProfileButton).isEnabled =
            (currentUserSnapshot != currentUser || imageBitmap != null) &&
                    profileNameValid
    }

    private fun dispatchTakePictureIntent() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            try {
                // Without a FileProvider output URI, the camera app returns only a small thumbnail
                // in the "data" extra, which is what onActivityResult reads for
                // RC_IMAGE_CAPTURE.
                startActivityForResult(takePictureIntent, RC_IMAGE_CAPTURE)
            } catch (e: ActivityNotFoundException) {
                // no camera app available; ignored
            }
        }
    }

    private fun dispatchChoosePictureIntent() {
        // ACTION_PICK on the external images collection returns the chosen item's content URI in
        // the result's data.
        startActivityForResult(
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
            RC_IMAGE_SELECTION
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed pick leaves the pending bitmap and the button as they were.
        if (resultCode != RESULT_OK)
            return

        // RC_IMAGE_CAPTURE and RC_IMAGE_SELECTION are the request codes used in
        // dispatchTakePictureIntent and dispatchChoosePictureIntent.
        if (requestCode == RC_IMAGE_CAPTURE) {

            imageBitmap = (data?.extras?.get("data") as Bitmap)
            findViewById<ShapeableImageView>(R.id.userProfilePicture).setImageBitmap(imageBitmap)
            changeUpdateProfileButtonStatus()

        } else if (requestCode == RC_IMAGE_SELECTION) {

            data?.data?.let {

                // Glide decodes the URI asynchronously and is asked for a bitmap of
                // PROFILE_PICTURE_WIDTH in both dimensions, which keeps the uploaded image small.
                Glide.with(this)
                    .asBitmap()
                    .override(PROFILE_PICTURE_WIDTH)
                    .load(it)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // The result arrives later than onActivityResult, so the button state
                            // is recomputed here rather than there.
                            imageBitmap = resource
                            findViewById<ShapeableImageView>(R.id.userProfilePicture).setImageBitmap(imageBitmap)
                            changeUpdateProfileButtonStatus()
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            }

        }
    }
}
