package com.evrodex.common_ktx.tools

import android.util.Log

internal class AttemptImpl<T> : Attempt<T> {

    /**
     * Set by the first retry, success or failure call; every later call is ignored.
     */
    private var attemptConcluded: Boolean = false

    private var onCompletion: ((Result<T>) -> Unit)? = null

    fun onCompletion(completionListener: (Result<T>) -> Unit) {
        onCompletion = completionListener
    }

    override fun retry() {
        // do nothing if any other function is called before
        if (!proceedRequest()) return

        onCompletion?.invoke(Result.Retry())
    }

    override fun success(result: T) {
        // do nothing if any other function is called before
        if (!proceedRequest()) return

        onCompletion?.invoke(Result.Success(result))
    }

    override fun failure(exception: Exception?) {
        // do nothing if any other function is called before
        if (!proceedRequest()) return

        onCompletion?.invoke(Result.Failure(exception))
    }

    /**
     * Returns true only on the first call, so the completion listener fires at most once per
     * attempt.
     */
    private fun proceedRequest(): Boolean {
        if (attemptConcluded) {
            Log.e("retryOperation", "After calling retry(), success() or failure() no further calls are considered")
            return false
        }
        attemptConcluded = true
        return true
    }
}
