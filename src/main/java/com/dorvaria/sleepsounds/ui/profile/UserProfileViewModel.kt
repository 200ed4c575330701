/*
 * Exposes the signed-in user and applies profile edits. updateProfile posts isLoading true, then
 * on an IO coroutine optionally uploads a picture through networkSource and hands the name and
 * resulting URI to authManager.updateUserInfo. Every path past the early return posts a result to
 * onProfileUpdateCompletion, then false to isLoading.
 */
package com.dorvaria.sleepsounds.ui.profile

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.evrodex.common_ktx.lifecycle.SingleLiveEvent
import com.dorvaria.sleepsounds.auth.AuthManager
import com.dorvaria.sleepsounds.data.network.NetworkSource
import com.dorvaria.sleepsounds.ui.common.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserProfileViewModel(application: Application) : BaseViewModel(application) {

    private val authManager: AuthManager get() = mApplication.authManager

    private val networkSource: NetworkSource get() = mApplication.networkSource

    val showToast = SingleLiveEvent<String>()

    val onProfileUpdateCompletion = SingleLiveEvent<Boolean>()

    val isLoading = SingleLiveEvent<Boolean>()

    fun getCurrentUser() = authManager.currentUser

    fun launchSignInFlow(activity: Activity) = authManager.launchSignInFlow(activity)

    /**
     * A Bitmap or Uri picture is uploaded, while any other non-null type fails the update before
     * any network call.
     */
    fun updateProfile(name: String?, profilePicture: Any?) {
        // With nothing to change, this returns before touching isLoading, so no completion event
        // is posted.
        if (name == null && profilePicture == null) {
            return
        }

        isLoading.postValue(true)

        // postValue lets these LiveData updates be issued from the IO thread.
        viewModelScope.launch(Dispatchers.IO) {
            var isError = false
            var imageUri: Uri? = null

            when (profilePicture) {
                is Bitmap -> {
                    try {
                        // The !! sits inside the try, so a missing current user becomes a logged
                        // error and a false completion rather than a crash.
                        imageUri = networkSource.uploadProfilePicture(
                            authManager.currentUser!!.uid,
                            profilePicture
                        )
                        Log.d("UserProfileViewModel", imageUri.toString())
                    } catch (e: Exception) {
                        Log.e("UserProfileViewModel", e.message.toString())
                        isError = true
                    }
                }
                is Uri -> {
                    try {
                        imageUri = networkSource.uploadProfilePicture(
                            authManager.currentUser!!.uid,
                            profilePicture
                        )
                    } catch (e: Exception) {
                        Log.e("UserProfileViewModel", e.message.toString())
                        isError = true
                    }
                }
                // For a name-only update, imageUri stays null when passed to updateUserInfo.
                null -> Unit
                else -> isError = true
            }

            if (isError) {
                onProfileUpdateCompletion.postValue(false)
                isLoading.postValue(false)
                return@launch
            }

            try {
                // Reached only after any upload succeeded, and a failure here also reports false.
                authManager.updateUserInfo(name, imageUri)
            } catch (e: Exception) {
                onProfileUpdateCompletion.postValue(false)
                isLoading.postValue(false)
                return@launch
            }
            onProfileUpdateCompletion.postValue(true)
            isLoading.postValue(false)
        }
    }
}
