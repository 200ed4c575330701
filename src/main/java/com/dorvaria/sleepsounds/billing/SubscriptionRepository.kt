/*
 * Emits the cached subscription as Loading, then fetches the backend copy for the current user,
 * caches it and emits it as Success; a failed fetch ends with Error carrying the cached value.
 */
package com.dorvaria.sleepsounds.billing

import com.dorvaria.sleepsounds.auth.AuthManager
import com.dorvaria.sleepsounds.data.Resource
import com.dorvaria.sleepsounds.data.database.SubscriptionDao
import com.dorvaria.sleepsounds.data.network.NetworkSource
import com.dorvaria.sleepsounds.mappers.toSubscription
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The signed-in user's subscription: the cached one first, then the backend's (cached in turn).
 */
class SubscriptionRepository(
    private val subscriptionDao: SubscriptionDao,
    private val networkSource: NetworkSource,
    private val authManager: AuthManager
) {

    /**
     * Signed out: Loading(null) then Success(null). A fetch that returns null gives Success(null)
     * and leaves the cached row in place.
     */
    fun getSubscription(): Flow<Resource<Subscription?>> = flow {
        val uid = authManager.currentUser?.uid
        val cached = uid?.let { subscriptionDao.getSubscription(it) }
        emit(Resource.Loading(cached))
        if (uid == null) {
            emit(Resource.Success(null))
            return@flow
        }
        val subscription = try {
            networkSource.getSubscription(uid)?.toSubscription(uid)
        } catch (e: Exception) {
            emit(Resource.Error(cached, e))
            return@flow
        }
        // Only a non-null result is written, so this path never removes a cached row.
        subscription?.let { subscriptionDao.insertSubscription(it) }
        emit(Resource.Success(subscription))
    }

    suspend fun updateCachedSubscription(subscription: Subscription) {
        subscriptionDao.insertSubscription(subscription)
    }
}
