// Stand-in for FirebaseUI Auth's sign-in screens: shows the app's picker layout with its theme; a
// click on the Google button signs in the one account the JSON file named by the system property
// "stubs.firebase.auth.account" describes ({"uid", "displayName", "email", "photoUrl"}), puts it in
// FirebaseAuth.currentUser and finishes with RESULT_OK. No property or an unreadable file: the
// sign-in is cancelled with an error. Back finishes with RESULT_CANCELED and no response.
package com.firebase.ui.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

class SignInStandInActivity : AppCompatActivity() {

    companion object {
        private const val PROPERTY = "stubs.firebase.auth.account"
        internal const val EXTRA_THEME = "com.firebase.ui.auth.stand_in.THEME"
        internal const val EXTRA_LAYOUT = "com.firebase.ui.auth.stand_in.LAYOUT"
        internal const val EXTRA_GOOGLE_BUTTON = "com.firebase.ui.auth.stand_in.GOOGLE_BUTTON"
        internal const val EXTRA_RESPONSE = "com.firebase.ui.auth.stand_in.RESPONSE"
        internal const val EXTRA_ERROR = "com.firebase.ui.auth.stand_in.ERROR"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.getIntExtra(EXTRA_THEME, 0).takeIf { it != 0 }?.let { setTheme(it) }
        super.onCreate(savedInstanceState)
        setContentView(intent.getIntExtra(EXTRA_LAYOUT, 0))
        findViewById<View>(intent.getIntExtra(EXTRA_GOOGLE_BUTTON, 0)).setOnClickListener { signIn() }
    }

    private fun signIn() {
        val user = try {
            val path = System.getProperty(PROPERTY) ?: throw IllegalStateException("System property $PROPERTY is not set")
            val account = JsonParser.parseString(File(path).readText()).asJsonObject
            FirebaseUser(
                uid = account.string("uid") ?: throw IllegalArgumentException("No uid in $path"),
                displayName = account.string("displayName"),
                photoUrl = account.string("photoUrl")?.let { Uri.parse(it) },
                email = account.string("email")
            )
        } catch (ex: Exception) {
            val error = FirebaseUiException("No account to sign in", ex)
            setResult(Activity.RESULT_CANCELED, Intent().putExtra(EXTRA_RESPONSE, true).putExtra(EXTRA_ERROR, error))
            finish()
            return
        }
        FirebaseAuth.getInstance().currentUser = user
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_RESPONSE, true))
        finish()
    }

    private fun JsonObject.string(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString
}
