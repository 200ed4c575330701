/*
 * Room data access for the sound_tiles table: suspending read, insert and delete-all calls, plus
 * an observable query, with both reads ordered by category then position.
 */
package com.dorvaria.sleepsounds.data.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.dorvaria.sleepsounds.data.model.SoundTileDM

@Dao
interface SoundTilesDAO {
    @Query("SELECT * FROM sound_tiles order by category, position")
    suspend fun getAll(): List<SoundTileDM>

    /**
     * Room re-emits this LiveData after table writes, so observers see a reset.
     */
    @Query("SELECT * FROM sound_tiles order by category, position")
    fun getAllLiveData(): LiveData<List<SoundTileDM>>

    @Insert
    suspend fun insertAll(vararg soundTile: SoundTileDM)

    @Query("DELETE FROM sound_tiles")
    suspend fun deleteAll()
}
