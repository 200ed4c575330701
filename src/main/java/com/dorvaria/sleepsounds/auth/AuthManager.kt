/*
 * Contract for user authentication, covering sign-in from an activity, sign-out, account deletion
 * and state checks. It also exposes a suspending update of the user's name and picture.
 */
package com.dorvaria.sleepsounds.auth

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.dorvaria.sleepsounds.domain.User

interface AuthManager {
    fun launchSignInFlow(activity: Activity)
    fun deleteAccount()
    fun isAnonymous(): Boolean
    fun isAuthenticated(): Boolean
    val currentUser: User?
    fun signOut(context: Context)
    suspend fun updateUserInfo(name: String?, pictureUri: Uri?)
}
