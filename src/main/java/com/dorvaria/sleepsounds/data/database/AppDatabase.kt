/*
 * Defines the app's single Room database over sound tiles, ambiances, network operations and
 * subscriptions, with Converters handling columns Room cannot store directly. It hands out one
 * shared instance, and the four DAOs are reached through that instance.
 */
package com.dorvaria.sleepsounds.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.dorvaria.sleepsounds.billing.Subscription
import com.dorvaria.sleepsounds.data.model.AmbianceDM
import com.dorvaria.sleepsounds.data.model.NetworkOperation
import com.dorvaria.sleepsounds.data.model.SoundTileDM

@Database(
    entities = [
            SoundTileDM::class,
            AmbianceDM::class,
            NetworkOperation::class,
            Subscription::class],
        version = 4,
        exportSchema = false)
@TypeConverters(Converters::class)

abstract class AppDatabase : RoomDatabase() {
    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // Double-checked lazy creation: the Volatile field lets the unlocked read see a
            // finished instance, and the lock keeps two threads from building two databases.
            return INSTANCE ?: synchronized(this) {
                // Another thread may have built it while this one waited for the lock.
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java,
                        "word_database"
                    )
                    .fallbackToDestructiveMigration()
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
    abstract fun getSoundTiles(): SoundTilesDAO
    abstract fun getAmbiances(): AmbiancesDAO
    abstract fun getNetworkOperations(): NetworkOperationDAO
    abstract fun getSubscriptions(): SubscriptionDao
}
