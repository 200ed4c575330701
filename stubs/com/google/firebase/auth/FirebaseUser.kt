// Stand-in for Firebase Auth's FirebaseUser: the account the sign-in stand-in read from its file.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class FirebaseUser internal constructor(
    val uid: String,
    displayName: String?,
    photoUrl: Uri?,
    val email: String?,
    val phoneNumber: String? = null,
    val isAnonymous: Boolean = false
) {
    var displayName = displayName
        private set
    var photoUrl = photoUrl
        private set

    /** Applies the request's non-null fields to this user. */
    fun updateProfile(request: UserProfileChangeRequest): Task<Void> {
        request.displayName?.let { displayName = it }
        request.photoUri?.let { photoUrl = it }
        // Completes at once; Firebase Auth first contacts its server.
        return TaskCompletionSource<Void>().apply { setResult(null) }.task
    }
}
