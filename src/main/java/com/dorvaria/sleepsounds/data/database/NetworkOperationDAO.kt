/*
 * Stores and looks up NetworkOperation rows by tag; a tag with no rows gives an empty list.
 */
package com.dorvaria.sleepsounds.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorvaria.sleepsounds.data.model.NetworkOperation

@Dao
interface NetworkOperationDAO {
    @Query("SELECT * FROM network_operations WHERE tag = :tag")
    suspend fun getOperationByTag(tag: String): List<NetworkOperation>

    /**
     * REPLACE overwrites an existing row that clashes on a key instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOperation(operation: NetworkOperation)

    @Delete
    suspend fun deleteOperation(operation: NetworkOperation)
}
