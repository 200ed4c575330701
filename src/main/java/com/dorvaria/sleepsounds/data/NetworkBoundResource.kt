package com.dorvaria.sleepsounds.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import kotlinx.coroutines.Dispatchers

/**
 * A generic class that can provide a resource backed by both the cache and the network.
 * <ResultType>: Type for the resource data.
 * <RequestType>: Type for the API response.
 */
abstract class NetworkBoundResource<ResultType, RequestType> {
	val liveData: LiveData<Resource<ResultType>> = liveData(context = Dispatchers.IO) {
		val cachedData = loadFromDbSync()

		// When no fetch is needed the live database source is emitted directly and no Loading
		// state is ever produced.
		if (!shouldFetch(cachedData)) {
			emitSource(loadFromDb().map { Resource.Success(it) })
			return@liveData
		}

		// Loading carries the cached snapshot, which may be null, so the UI can show old data
		// while the fetch runs.
		emit(Resource.Loading(cachedData))

		try {
			val apiResponse = fetchFromNetwork()
			// The cached snapshot is passed along so the save can merge with or compare against
			// what was already stored.
			saveCallResult(apiResponse, cachedData)
		} catch (e: Exception) {
			// A failed fetch or save still exposes the database contents, each wrapped as Error
			// with the same exception.
			emitSource(loadFromDb().map { Resource.Error(it, e) })
			return@liveData
		}

		try {
			// Reloading from the database after the save makes Success reflect the stored data
			// rather than the raw response.
			emitSource(loadFromDb().map { Resource.Success(it) })
		} catch (e: Exception) {
			emitSource(loadFromDb().map { Resource.Error(it, e) })
		}
	}

	/**
	 * Called to save the result of the API response into the database.
	 */
	protected abstract suspend fun saveCallResult(item: RequestType, cachedData: ResultType?)

	/**
	 * Called to synchronously load the cached data to provide it as a base value.
	 */
	protected abstract suspend fun loadFromDbSync(): ResultType?

	/**
	 * Called each time the data is accessed to determine if the data needs to be fetched.
	 */
	protected abstract fun shouldFetch(data: ResultType?): Boolean

	/**
	 * Called to get the cached data from the database.
	 */
	protected abstract fun loadFromDb(): LiveData<ResultType>

	/**
	 * Called to create the API call.
	 */
	protected abstract suspend fun fetchFromNetwork(): RequestType
}
