package com.dorvaria.sleepsounds.data.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.dorvaria.sleepsounds.billing.Subscription
import kotlinx.coroutines.flow.Flow

@Dao
interface SubscriptionDao {

    @Query("SELECT * FROM subscription")
    suspend fun getAll(): List<Subscription>

    @Query("SELECT * FROM subscription")
    fun getAllAsync(): LiveData<List<Subscription>>

    @Query("SELECT * FROM subscription")
    fun getAllFlow(): Flow<List<Subscription>>

    @Query("SELECT * FROM subscription WHERE userId = :userId")
    suspend fun getSubscription(userId: String): Subscription?

    @Insert
    suspend fun insertAll(comments: List<Subscription>)

    @Insert
    fun insertAllAsync(comments: List<Subscription>)

    /**
     * Delete then insert keeps at most one row per userId. The steps are not in one transaction,
     * so a failed insert leaves that user with no row.
     */
    suspend fun insertSubscription(subscription: Subscription){
        val userId = subscription.userId
        deleteSubscription(userId)
        insertAll(listOf(subscription))
    }

    @Query("DELETE FROM subscription WHERE userId = :userId")
    suspend fun deleteSubscription(userId: String)

    @Query("DELETE FROM subscription")
    suspend fun deleteAll()

    @Query("DELETE FROM subscription")
    fun deleteAllAsync()

    /**
     * Replaces every row with the given list, and an empty list leaves the table empty. It calls
     * the non-suspending variants, so the work runs on the caller's thread.
     */
    suspend fun updateSubscriptions(newSubscriptions: List<Subscription>) {
        deleteAllAsync()
        insertAllAsync(newSubscriptions)
    }

    fun updateSubscriptionsSync(newSubscriptions: List<Subscription>) {
        deleteAllAsync()
        insertAllAsync(newSubscriptions)
    }

}
