/*
 * Holds a user's profile, defaulting to an empty uid, an "Anonymous" name and a placeholder photo
 * URL.
 */
package com.dorvaria.sleepsounds.domain

data class User(var uid: String = "", var name: String = "Anonymous", var photoUrl: String = "http://", var email: String? = null,
                 var phoneNumber: String? = null) {

    fun copy(): User = User(uid, name, photoUrl, email, phoneNumber)
}
