package com.evrodex.common_ktx.lifecycle

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * Observer whose block can stop its own observation with dispose().
 */
class DisposableObserver<T>(
    private val liveData: LiveData<T>,
    private val block: DisposableObserver<T>.(T) -> Unit
) : Observer<T> {
    /**
     * The block runs with this observer as receiver, so it can call dispose() on the value that
     * should end observation.
     */
    override fun onChanged(value: T) = block(value)

    /**
     * This can be called from inside block. After it, no more values are delivered, whatever the
     * owner's lifecycle state.
     */
    fun dispose() = liveData.removeObserver(this)
}

/**
 * Observes this LiveData for the owner's lifecycle until the block calls dispose().
 */
fun <T> LiveData<T>.disposableObserver(owner: LifecycleOwner, block: DisposableObserver<T>.(T) -> Unit) =
    DisposableObserver(this, block).also { observe(owner, it) }
