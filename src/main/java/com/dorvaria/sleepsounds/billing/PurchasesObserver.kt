/*
 * Turns the first non-null purchases list from an observed source into a coroutine result, then
 * unregisters the observer stored on BillingClientLifecycle and clears that shared reference.
 */
package com.dorvaria.sleepsounds.billing

import androidx.lifecycle.Observer
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CancellableContinuation

internal class PurchasesObserver(
        private val continuation: CancellableContinuation<List<Purchase>>,
        private val lifecycle: BillingClientLifecycle
) :
        Observer<List<Purchase>> {
    override fun onChanged(list: List<Purchase>?) {
        list?.let {
            // Skips resuming a cancelled or already-resumed continuation, which would otherwise
            // throw.
            if (continuation.isActive) {
                continuation.resumeWith(Result.success(it))
            }
            // Detach once the first non-null purchases list has been delivered
            if (lifecycle.purchases != null && lifecycle.pObserver != null) {
                lifecycle.purchases?.removeObserver(lifecycle.pObserver!!)
                lifecycle.pObserver = null
            }
        }
    }


}
