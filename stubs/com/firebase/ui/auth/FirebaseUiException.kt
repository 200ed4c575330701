// Stand-in for FirebaseUI Auth's FirebaseUiException: why the sign-in stand-in did not sign in.
package com.firebase.ui.auth

class FirebaseUiException internal constructor(message: String, cause: Throwable?) : Exception(message, cause)
