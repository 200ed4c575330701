// Stand-in for FirebaseUI Auth's IdpResponse: the outcome SignInStandInActivity puts in its result.
package com.firebase.ui.auth

import android.content.Intent

class IdpResponse private constructor(val error: FirebaseUiException?) {

    companion object {
        /** Null when the flow ended without a response (e.g. Back). */
        @JvmStatic
        fun fromResultIntent(resultIntent: Intent?): IdpResponse? =
            if (resultIntent?.hasExtra(SignInStandInActivity.EXTRA_RESPONSE) != true) null
            else IdpResponse(resultIntent.getSerializableExtra(SignInStandInActivity.EXTRA_ERROR) as FirebaseUiException?)
    }
}
