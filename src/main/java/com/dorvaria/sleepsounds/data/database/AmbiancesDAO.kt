/*
 * Room queries over the ambiances table, with reads offered both as observable LiveData and as
 * one-off suspend calls. Rows whose belongsToUserId is 0 form the shared, predefined set, and
 * other rows belong to a given user id. The two update methods each replace one group of rows in a
 * single transaction.
 */
package com.dorvaria.sleepsounds.data.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.dorvaria.sleepsounds.data.model.AmbianceDM

@Dao
interface AmbiancesDAO {

    @Query("SELECT * FROM ambiances")
    fun getAllLiveData(): LiveData<List<AmbianceDM>>

    @Query("SELECT * FROM ambiances")
    suspend fun getAll(): List<AmbianceDM>

    @Query("SELECT * FROM ambiances WHERE belongsToUserId = 0")
    fun getForAnonymousLD(): LiveData<List<AmbianceDM>>

    @Query("SELECT * FROM ambiances WHERE belongsToUserId = 0")
    suspend fun getForAnonymous(): List<AmbianceDM>

    @Query("SELECT * FROM ambiances WHERE belongsToUserId = :uid")
    fun getForUserLD(uid: String): LiveData<List<AmbianceDM>>

    @Query("SELECT * FROM ambiances WHERE belongsToUserId = :uid")
    suspend fun getForUser(uid: String): List<AmbianceDM>

    @Query("SELECT * FROM ambiances WHERE id IN (:ambianceIds)")
    suspend fun loadAllByIds(ambianceIds: IntArray): List<AmbianceDM>

    @Insert
    suspend fun insertAll(ambianceDM: Array<AmbianceDM>): List<Long>

    @Delete
    fun delete(ambiance: AmbianceDM)

    @Query("DELETE FROM ambiances WHERE id = :id")
     suspend fun deleteById(id: Int)

    /**
     * Removes only personal rows with a non-zero owner; predefined rows and personal rows with
     * owner 0 stay.
     */
    @Query("DELETE FROM ambiances WHERE isPersonal = 1 AND belongsToUserId != 0")
    suspend fun deleteUserOwned()

    /**
     * The differently cased column name still matches belongsToUserId because SQLite identifiers
     * are case-insensitive. Every row with owner 0 goes, whatever its isPersonal flag.
     */
    @Query("DELETE FROM ambiances WHERE belongstoUserId = 0")
    suspend fun deletePredefined()

    /**
     * Delete and insert run in one transaction, so a failed insert rolls the delete back and
     * LiveData observers never see the emptied table.
     */
    @Transaction
    suspend fun updateUserAmbiances(newAmbiances: List<AmbianceDM>, uid: String) {
        deleteUserOwned()
        insertAll(newAmbiances.toTypedArray())
    }

    @Transaction
    suspend fun updatePredefinedAmbiances(newAmbiances: List<AmbianceDM>) {
        deletePredefined()
        insertAll(newAmbiances.toTypedArray())
    }
}
