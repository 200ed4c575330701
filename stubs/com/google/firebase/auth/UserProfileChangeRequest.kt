// Stand-in for Firebase Auth's UserProfileChangeRequest: the fields FirebaseUser.updateProfile
// changes (null: left as it is).
package com.google.firebase.auth

import android.net.Uri

class UserProfileChangeRequest private constructor(val displayName: String?, val photoUri: Uri?) {

    class Builder {
        var displayName: String? = null
        var photoUri: Uri? = null

        fun build() = UserProfileChangeRequest(displayName, photoUri)
    }
}
