/*
 * Outcome of one attempt: success with data, failure, or retry request.
 */
package com.evrodex.common_ktx.tools

internal sealed class Result<T> {
    class Success<T>(val data: T) : Result<T>()
    class Failure<T>(val e: Exception?) : Result<T>()
    class Retry<T> : Result<T>()
}
