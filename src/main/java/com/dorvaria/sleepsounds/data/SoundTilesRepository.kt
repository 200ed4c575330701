/*
 * Reads every sound tile from the database on the IO dispatcher, then maps the rows to domain
 * tiles on the default dispatcher.
 */
package com.dorvaria.sleepsounds.data

import com.dorvaria.sleepsounds.data.database.SoundTilesDAO
import com.dorvaria.sleepsounds.domain.SoundTile
import com.dorvaria.sleepsounds.mappers.toSoundTiles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SoundTilesRepository(private val databaseSource: SoundTilesDAO) {
	suspend fun getSoundTiles(): List<SoundTile> {
		val soundTilesDM = withContext(Dispatchers.IO) {
			databaseSource.getAll()
		}

		// Mapping starts only after the whole list has been loaded.
		return withContext(Dispatchers.Default) {
			soundTilesDM.toSoundTiles()
		}
	}
}
