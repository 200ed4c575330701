// Stand-in for FirebaseUI Auth's AuthMethodPickerLayout: the app's own sign-in picker layout and
// the id of its Google button, shown by SignInStandInActivity.
package com.firebase.ui.auth

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

class AuthMethodPickerLayout private constructor(
    @LayoutRes internal val layout: Int,
    @IdRes internal val googleButtonId: Int
) {

    class Builder(@LayoutRes private val layout: Int) {
        private var googleButtonId = 0

        fun setGoogleButtonId(@IdRes id: Int) = apply { googleButtonId = id }

        fun build() = AuthMethodPickerLayout(layout, googleButtonId)
    }
}
