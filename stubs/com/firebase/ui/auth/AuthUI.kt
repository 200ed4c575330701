// Stand-in for FirebaseUI Auth's AuthUI (a plain stand-in: no sign-in service here): the sign-in
// Intent starts SignInStandInActivity with the picker layout, Google button id and theme; the other
// builder settings have no effect.
package com.firebase.ui.auth

import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

class AuthUI private constructor() {

    companion object {
        private val instance = AuthUI()

        @JvmStatic
        fun getInstance() = instance
    }

    fun createSignInIntentBuilder() = SignInIntentBuilder()

    class IdpConfig private constructor() {

        class GoogleBuilder {
            fun setSignInOptions(options: GoogleSignInOptions) = this

            fun build() = IdpConfig()
        }
    }

    class SignInIntentBuilder internal constructor() {
        private var theme = 0
        private var pickerLayout: AuthMethodPickerLayout? = null

        fun setAvailableProviders(providers: List<IdpConfig>) = this

        fun setAlwaysShowSignInMethodScreen(alwaysShow: Boolean) = this

        fun setIsSmartLockEnabled(enableCredentials: Boolean, enableHints: Boolean) = this

        fun setLogo(@DrawableRes logo: Int) = this

        fun setTheme(@StyleRes theme: Int) = apply { this.theme = theme }

        fun setAuthMethodPickerLayout(layout: AuthMethodPickerLayout) = apply { pickerLayout = layout }

        fun build(): Intent = Intent()
            .setClassName(applicationPackage(), SignInStandInActivity::class.java.name)
            .putExtra(SignInStandInActivity.EXTRA_THEME, theme)
            .putExtra(SignInStandInActivity.EXTRA_LAYOUT, pickerLayout?.layout ?: 0)
            .putExtra(SignInStandInActivity.EXTRA_GOOGLE_BUTTON, pickerLayout?.googleButtonId ?: 0)

        /** The real AuthUI takes its context from FirebaseApp; this one asks the running application. */
        private fun applicationPackage() = (Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication").invoke(null) as android.content.Context).packageName
    }
}
