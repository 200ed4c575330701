/*
 * Declares the remote operations the app relies on, grouped into user accounts, profile pictures,
 * ambiance content and subscriptions. The account writes and updateRemoteSubscriptionData are
 * plain calls, while every other member suspends and must run inside a coroutine. Ambiances and
 * subscriptions cross in their network forms.
 */
package com.dorvaria.sleepsounds.data.network

import android.graphics.Bitmap
import android.net.Uri
import com.dorvaria.sleepsounds.billing.Subscription
import com.dorvaria.sleepsounds.data.model.AmbianceNM
import com.dorvaria.sleepsounds.data.model.AmbianceStyleDM
import com.dorvaria.sleepsounds.data.model.SubscriptionNET
import com.dorvaria.sleepsounds.domain.User

interface NetworkSource {

    // AUTHENTICATION

    fun addUser(user: User)

    fun updateUserProfile(user: User)

    fun deleteUser(uid: String)


    // USER

    suspend fun getUser(uid: String): User?

    suspend fun uploadProfilePicture(uid: String, bitmap: Bitmap): Uri

    /**
     * Overload of the bitmap upload for callers that hold a Uri instead; both versions return a
     * Uri.
     */
    suspend fun uploadProfilePicture(uid: String, uri: Uri): Uri


    // CONTENT

    suspend fun getPredefinedAmbiances(): List<AmbianceNM>

    suspend fun getUserAmbiances(uid: String): List<AmbianceNM>

    suspend fun getAmbianceStyles(): Map<String, AmbianceStyleDM>

    suspend fun savePredefinedAmbiance(ambiance: AmbianceNM)

    suspend fun saveStyle(style: AmbianceStyleDM)

    suspend fun saveAmbiance(uid: String, ambiance: AmbianceNM) : String

    suspend fun deleteAmbiance(uid: String, ambianceId: String)


    // SUBSCRIPTION

    suspend fun addSubscription(uid: String, subscription: Subscription)

    fun updateRemoteSubscriptionData(subscriptionToken: String, sku: String)

    /**
     * Nullable, so callers must handle a missing record before reading accountStatus, which forces
     * fields non-null.
     */
    suspend fun getSubscription(uid: String): SubscriptionNET?

}
