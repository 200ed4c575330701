/*
 * Handle an attempt's block uses to report retry, success or failure.
 */
package com.evrodex.common_ktx.tools

public interface Attempt<T> {
    public fun retry()
    public fun success(result: T)
    public fun failure(exception: Exception? = null)
}
