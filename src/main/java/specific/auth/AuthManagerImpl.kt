/*
 * Implements AuthManager on top of Firebase Authentication, FirebaseUI and Google Sign-In. Status
 * checks and currentUser read the shared FirebaseAuth instance on each call and map the Firebase
 * user to the domain User. Sign-in is started with startActivityForResult under RC_SIGN_IN, so the
 * calling activity must handle that result. Profile updates turn Firebase's task callback into a
 * suspend function.
 */
package specific.auth

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import com.firebase.ui.auth.AuthMethodPickerLayout
import com.firebase.ui.auth.AuthUI
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.UserProfileChangeRequest
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.auth.AuthManager
import com.dorvaria.sleepsounds.domain.User
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import com.dorvaria.sleepsounds.common.RC_SIGN_IN

class AuthManagerImpl : AuthManager {
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()

    companion object {
        const val TAG = "AuthManagerImpl"
    }

    override fun isAuthenticated(): Boolean = auth.currentUser != null

    /**
     * Returns false when nobody is signed in, so a false result alone does not mean a full account
     * exists; check isAuthenticated as well.
     */
    override fun isAnonymous(): Boolean = auth.currentUser?.isAnonymous ?: false

    override val currentUser: User? get() = auth.currentUser?.toUser()

    override fun launchSignInFlow(activity: Activity) {
        val authMethodPickerLayout =
            AuthMethodPickerLayout
                .Builder(R.layout.auth_picker)
                .setGoogleButtonId(R.id.googleSignIn)
                .build()

        val googleSignInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()
        val providers =
            listOf(
                AuthUI.IdpConfig.GoogleBuilder()
                    .setSignInOptions(googleSignInOptions)
                    .build(),
            )

        // Only starts the flow and returns at once; the outcome reaches the activity's
        // onActivityResult under RC_SIGN_IN. The method screen is always shown so the custom
        // picker layout appears even though Google is the only provider.
        activity.startActivityForResult(
            AuthUI
                .getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .setAlwaysShowSignInMethodScreen(true)
                .setIsSmartLockEnabled(false, true)
                .setLogo(R.mipmap.ic_launcher)
                .setTheme(R.style.Theme_WhiteNoise)
                .setAuthMethodPickerLayout(authMethodPickerLayout)
                .build(),
            RC_SIGN_IN,
        )
    }

    override fun signOut(context: Context) {
        // When no Firebase user is signed in, neither sign-out runs. Otherwise the Google client
        // is signed out too, so its cached account is not silently reused on the next Google
        // sign-in.
        if (isAuthenticated()) {
            auth.signOut()
            val googleSignInClient =
                GoogleSignIn.getClient(
                    context,
                    GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build(),
                )
            googleSignInClient.signOut()
        }
    }

    override fun deleteAccount() {
    }

    override suspend fun updateUserInfo(
        name: String?,
        pictureUri: Uri?,
    ) = suspendCancellableCoroutine<Unit> { cont ->
        Log.d(TAG, pictureUri?.toString().toString())
        // Fields left unset are not changed: passing only a name keeps the existing photo.
        val userProfileBuilder = UserProfileChangeRequest.Builder()

        name?.let {
            Log.d(TAG, "Updating name")
            userProfileBuilder.displayName = it
        }

        pictureUri?.let {
            Log.d(TAG, "Updating photo uri: $it")
            userProfileBuilder.photoUri = it
        }

        val task = auth.currentUser?.updateProfile(userProfileBuilder.build())

        // A null task means no signed-in user, so the call fails at once without contacting
        // Firebase.
        if (task == null) {
            cont.resumeWithException(Exception("User non authenticated"))
        } else {
            // Cancelling the coroutine does not stop the Firebase task. On failure, the task's
            // exception is wrapped in a new Exception.
            task.addOnCompleteListener {
                if (it.isSuccessful) {
                    Log.d(TAG, "Success")
                    cont.resume(Unit)
                } else {
                    Log.e(TAG, "Failure")
                    cont.resumeWithException(Exception(it.exception))
                }
            }
        }
    }

    /**
     * A null display name becomes "Anonymous" and a missing photo becomes an empty string, while
     * email and phone number stay nullable.
     */
    private fun FirebaseUser.toUser() =
        User(
            uid = this.uid,
            name = this.displayName ?: "Anonymous",
            photoUrl = this.photoUrl?.toString() ?: "",
            email = this.email,
            phoneNumber = this.phoneNumber,
        )
}
