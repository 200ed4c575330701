/*
 * Loads ambiance styles from the network source and converts them into domain styles on the
 * default dispatcher, off the caller's thread.
 */
package com.dorvaria.sleepsounds.data

import com.dorvaria.sleepsounds.data.network.NetworkSource
import com.dorvaria.sleepsounds.domain.AmbianceStyle
import com.dorvaria.sleepsounds.mappers.toAmbianceStyles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AmbianceStyleRepository(private val networkSource: NetworkSource) {
	suspend fun getStyles(): List<AmbianceStyle> {
		return withContext(Dispatchers.Default) {
			// Only the response's values are kept and mapped, so any keys are discarded.
			networkSource.getAmbianceStyles().values.toList().toAmbianceStyles()
		}
	}
}
