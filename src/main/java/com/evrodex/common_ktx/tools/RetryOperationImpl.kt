/*
 * Runs the block up to attempts times, one after another, chained through callbacks instead of a
 * loop. Each attempt gets a fresh AttemptImpl and a number counted from 1. On success or failure
 * the operation concludes and the matching listener fires, while retry starts the next attempt.
 * Past the limit, the limit listener and then the failure listener fire, the latter with a null
 * exception.
 */
package com.evrodex.common_ktx.tools

internal class RetryOperationImpl<T>(
    private val block: (Attempt<T>, Int) -> Unit,
    private val attempts: Int
) : RetryOperation<T> {

    private var onSuccess: ((T) -> Unit)? = null
    private var onFailure: ((Exception?) -> Unit)? = null
    private var onAttemptsLimitReached: ((Int) -> Unit)? = null

    private var concluded: Boolean = false
    private var currentAttempt: AttemptImpl<T>? = null
    private var currentAttemptNumber = 0
    private var started = false

    private fun startAttempts() {
        // With attempts = 3, a retry from attempt 3 lands here with currentAttemptNumber 3, and
        // attempts of zero or less fail without running block.
        if (currentAttemptNumber >= attempts) {
            currentAttempt = null
            onAttemptsLimitReached?.invoke(currentAttemptNumber)
            onFailure?.invoke(null)
            return
        }

        currentAttemptNumber++
        currentAttempt = AttemptImpl<T>()
        currentAttempt!!.onCompletion { result ->
            when (result) {
                is Result.Failure -> {
                    concludeOperation()
                    onFailure?.invoke(result.e)
                }
                is Result.Success -> {
                    concludeOperation()
                    onSuccess?.invoke(result.data)
                }
                is Result.Retry -> {
                    currentAttempt = null
                    startAttempts()
                }
            }
        }
        // If the block reports synchronously, the next attempt or the listeners run inside this
        // call.
        block(currentAttempt!!, currentAttemptNumber)
    }

    override fun onSuccess(listener: (T) -> Unit) = apply { onSuccess = listener }
    override fun onFailure(listener: (Exception?) -> Unit) = apply { onFailure = listener }
    override fun onAttemptLimitReached(listener: (Int) -> Unit) = apply { onAttemptsLimitReached = listener }

    private fun concludeOperation() {
        if (concluded) {
            throw IllegalStateException("Operation already concluded!")
        }

        currentAttempt = null
        concluded = true
    }

    override fun start() {
        if (concluded || started) {
            throw IllegalStateException("This RetryOperation has already started, you can't start it again. Use clone() instead to start another operation")
        }

        started = true
        startAttempts()
    }

    override fun clone(): RetryOperation<T> {
        val copy = RetryOperationImpl<T>(block, attempts)
        copy.onFailure = onFailure
        copy.onSuccess = onSuccess
        return copy
    }
}
