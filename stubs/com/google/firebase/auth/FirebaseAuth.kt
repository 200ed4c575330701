// Stand-in for Firebase Auth's FirebaseAuth (a plain stand-in: no sign-in service here). It holds
// the user the FirebaseUI sign-in stand-in (com.firebase.ui.auth.SignInStandInActivity) signed in.
package com.google.firebase.auth

class FirebaseAuth private constructor() {

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }

    /** Set by the FirebaseUI sign-in stand-in. */
    var currentUser: FirebaseUser? = null
        internal set

    fun signOut() {
        currentUser = null
    }
}
