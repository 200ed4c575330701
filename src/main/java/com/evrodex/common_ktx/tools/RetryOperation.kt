/*
 * Chainable retry operation: setters return itself, start runs it once, clone gives an unstarted
 * copy.
 */
package com.evrodex.common_ktx.tools

public interface RetryOperation<T> {
    public fun onSuccess(listener: (T) -> Unit): RetryOperation<T>
    public fun onFailure(listener: (Exception?) -> Unit): RetryOperation<T>
    public fun onAttemptLimitReached(listener: (Int) -> Unit): RetryOperation<T>
    public fun start()
    public fun clone(): RetryOperation<T>
}
