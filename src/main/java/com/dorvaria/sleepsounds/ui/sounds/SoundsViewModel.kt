/*
 * Builds the list shown on the sounds screen as section headers and tiles grouped by category. It
 * loads the tiles from the repository and marks as active those whose track already plays in the
 * app's ambiance, copying that session's volume. It then groups the tiles under a header for each
 * category and sends the result out once through LiveData.
 */
package com.dorvaria.sleepsounds.ui.sounds

import android.app.Application
import androidx.lifecycle.liveData
import com.dorvaria.sleepsounds.data.SoundTilesRepository
import com.dorvaria.sleepsounds.domain.SoundTile
import com.dorvaria.sleepsounds.ui.common.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SoundsViewModel(application: Application) : BaseViewModel(application) {
    /**
     * The `liveData` builder runs this block when the LiveData first gets an active observer, not
     * when the ViewModel is created.
     */
    private val soundTilesLive = liveData<List<SoundTileAdapter.Content>> {
        val soundTiles = soundTilesRepository.getSoundTiles()

        val ambiance = mApplication.ambiance
        // With no ambiance this is null, so no tile is marked active and every tile keeps the
        // state the repository gave it.
        val activeSounds = ambiance?.soundTrackSessions

        // Populate tiles with knowledge of currently active tiles from ambiance
        withContext(Dispatchers.Default) {
            soundTiles.forEach {
                // This changes the repository's tile objects in place, matching each tile to a
                // session by track id.
                activeSounds?.get(it.soundTrackSession.soundTrack.trackId)?.let { soundTrackSession ->
                    it.isActive = true
                    it.soundTrackSession.volume = soundTrackSession.volume
                }
            }
        }

        val data = withContext(Dispatchers.IO) { structureData(soundTiles) }
        emit(data)
    }

    private val soundTilesRepository: SoundTilesRepository
        get() = mApplication.soundTilesRepository

    fun getSoundTilesLive() = soundTilesLive

    /**
     * Each header comes before the tiles of its category, in the order they arrived. Sections
     * follow HashMap order, which can differ from input order. For example, A(X), B(Y), C(X) gives
     * X, A, C, Y, B, or the Y section first.
     */
    private suspend fun structureData(soundTiles: List<SoundTile>): List<SoundTileAdapter.Content> = withContext(Dispatchers.Default) {
        val tileMap = HashMap<String, MutableList<SoundTileAdapter.Content>>()
        val contentList = ArrayList<SoundTileAdapter.Content>()

        soundTiles.forEach {
            if (!tileMap.containsKey(it.categoryName)) {
                tileMap[it.categoryName] = ArrayList()
            }
            tileMap[it.categoryName]!!.add(SoundTileAdapter.Content.SoundTile(it))
        }

        tileMap.forEach { (key, value) ->
            contentList.add(SoundTileAdapter.Content.SectionHeader(key))
            contentList.addAll(value)
        }

        return@withContext contentList
    }

    /**
     * Groups tiles the same way as `structureData`, but on the calling thread.
     */
    private fun structureDataSync(soundTiles: List<SoundTile>): List<SoundTileAdapter.Content> {
        val tileMap = HashMap<String, MutableList<SoundTileAdapter.Content>>()
        val contentList = ArrayList<SoundTileAdapter.Content>()

        soundTiles.forEach {
            if (!tileMap.containsKey(it.categoryName)) {
                tileMap[it.categoryName] = ArrayList()
            }
            tileMap[it.categoryName]!!.add(SoundTileAdapter.Content.SoundTile(it))
        }

        tileMap.forEach { (key, value) ->
            contentList.add(SoundTileAdapter.Content.SectionHeader(key))
            contentList.addAll(value)
        }

        return contentList
    }
}
