/*
 * Delivers each set value at most once: setValue raises a shared pending flag, and each wrapped
 * observer forwards the value only if it atomically clears that flag, so the first observer to run
 * consumes the event and later or re-attached observers see nothing.
 */
package com.evrodex.common_ktx.lifecycle

import android.annotation.SuppressLint
import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("RestrictedApi")
class SingleLiveEvent<T>(
    var dropIfUnobserved: Boolean = true
) : MutableLiveData<T>() {

    companion object {
        private const val TAG = "SingleLiveEvent"
    }

    private val pending = AtomicBoolean(false)

    @MainThread
    public override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }
        super.observe(owner, Observer { value ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value)
            }
        })
    }

    @MainThread
    override fun setValue(value: T?) {
        // Dropped values are never stored, so an observer attaching later does not receive them.
        if (!hasActiveObservers() && dropIfUnobserved) {
            return
        }
        pending.set(true)
        super.setValue(value)
    }

    @MainThread
    fun call() {
        setValue(null)
    }
}
