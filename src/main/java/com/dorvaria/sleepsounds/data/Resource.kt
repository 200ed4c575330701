package com.dorvaria.sleepsounds.data

/**
 * A generic class that contains data and status about loading this data.
 */
sealed class Resource<T> {
	class Success<T>(val data: T) : Resource<T>()

	/**
	 * Data is nullable here because nothing may be cached yet.
	 */
	class Loading<T>(val data: T?) : Resource<T>()

	class Error<T>(val data: T?, val exception: Exception) : Resource<T>()
}
