package com.evrodex.common_ktx.tools

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Creates a new [RetryOperation] that retries the given [block] a maximum of [attempts] attempts
 */
fun <T> retry(attempts: Int, block: (Attempt<T>, Int) -> Unit): RetryOperation<T> {
    // The operation is only built here. Callers attach onSuccess and onFailure and then call
    // start(), as retrySuspending does. attempts is passed through unchanged.
    return RetryOperationImpl(block, attempts)
}

/**
 * Suspending version of [retry], returns when the operation has successfully completed or propagates
 * the exception when the operation fails or the attempts have been exhausted
 */
suspend fun <T> retrySuspending(attempts: Int, block: (Attempt<T>, Int) -> Unit): T {
    // A failure with no exception, including exhausted attempts, resumes with a generic Exception.
    // The block must complete exactly once, since resuming a continuation twice throws.
    return suspendCoroutine { continuation ->
        retry(attempts, block)
            .onSuccess(continuation::resume)
            .onFailure { exception ->
                continuation.resumeWithException(exception ?: Exception("Retry operation failed"))
            }
            .start()
    }
}
