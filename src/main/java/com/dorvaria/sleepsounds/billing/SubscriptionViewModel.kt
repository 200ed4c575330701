/*
 * Keeps the screen's subscription state by collecting a repository flow and turning each Resource
 * into an AccountType and an active Subscription, which it posts to LiveData. When the repository
 * has no subscription or fails, it falls back to a purchased item from the billing client. That
 * purchase is used only if it has no account id, or if its account id matches the signed-in user's
 * uid. One job field holds the running work, and each new load or local apply cancels it first.
 * Loading starts from init.
 */
package com.dorvaria.sleepsounds.billing

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.dorvaria.sleepsounds.auth.AuthManager
import com.dorvaria.sleepsounds.data.Resource
import com.dorvaria.sleepsounds.data.network.NetworkSource
import com.dorvaria.sleepsounds.ui.common.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class SubscriptionViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        const val TAG = "SubscriptionViewModel"
    }

    private val billingClient = mApplication.billingClientLifecycle
    private val authManager = mApplication.authManager
    private val networkSource = mApplication.networkSource

    private val subscriptionRepository =
        SubscriptionRepository(
            mApplication.database.getSubscriptions(),
            mApplication.networkSource,
            mApplication.authManager
        )

    /**
     * Starts as Resolving and is only ever posted non-null values, which is what the !! in
     * grantAccessToPremium relies on.
     */
    val accountType = MutableLiveData<AccountType>(AccountType.Resolving)

    val activeSubscription = MutableLiveData<Subscription?>(null)

    val grantAccessToPremium: Boolean
        get() {
            // A Premium type whose subscription grants content gives true. Resolving, Free or any
            // other type gives false.
            return when (val type = accountType.value!!) {
                is AccountType.Premium -> type.subscription.getGrantAccessToContent()
                else -> false
            }
        }

    init {
        getSubscription()
    }

    private var job: Job? = null

    fun refreshSubscription() {
        getSubscription()
    }

    private fun getSubscription() {
        // Cancelling the previous collector keeps two loads from posting interleaved results.
        job?.cancel()
        job = viewModelScope.launch {
            subscriptionRepository.getSubscription().collect {
                if (it is Resource.Success) {
                    Log.d(TAG, "getSubscription Success")
                    // if subscription is from network
                    val subscription = it.data
                    if (subscription != null) {
                        accountType.postValue(subscriptionToAccountType(subscription))
                        activeSubscription.postValue(subscription)
                    } else {
                        val isExpirationRefreshed = applySubFromLocalPurchase()
                        if (!isExpirationRefreshed) accountType.postValue(AccountType.Free)
                    }
                } else if (it is Resource.Loading) {
                    Log.d(TAG, "getSubscription Loading")
                    // While loading, a cached subscription is shown if there is one. Otherwise the
                    // account is shown as Free in the meantime.
                    if (it.data != null) {
                        // use cached subscription
                        accountType.postValue(subscriptionToAccountType(it.data!!))
                        activeSubscription.postValue(it.data)
                    } else accountType.postValue(AccountType.Free)
                } else if (it is Resource.Error) {
                    Log.d(TAG, "getSubscription Failure")
                    // try with local purchase first
                    val isExpirationRefreshed = applySubFromLocalPurchase()
                    if (isExpirationRefreshed) return@collect
                    // try with cached subscription
                    if (it.data != null) {
                        // if cached subscription expiration is in the future give premium
                        if (it.data!!.expiryTimeMillis != null && it.data!!.expiryTimeMillis!! > System.currentTimeMillis()) {
                            accountType.postValue(subscriptionToAccountType(it.data!!))
                            activeSubscription.postValue(it.data)
                        } else accountType.postValue(AccountType.Free)
                    } else accountType.postValue(AccountType.Free)
                }
            }
        }
    }

    /**
     * Returns true only when a purchased item was applied. It returns false when there is no
     * purchase, or when the purchase's account id does not match an authenticated user.
     */
    suspend fun applySubFromLocalPurchase(): Boolean {
        val lastPurchase = billingClient.getPurchases()
            .firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        Log.d(TAG, "trying to apply sub from local")
        return if (lastPurchase != null) {
            Log.d(TAG, "local purchase found")
            if (lastPurchase.accountIdentifiers?.obfuscatedAccountId != null) {
                // if subscription data exists on local account id it must be confirmed
                // to belong to this account through authentication
                if (authManager.isAuthenticated() && lastPurchase.accountIdentifiers?.obfuscatedAccountId == authManager.currentUser?.uid) {
                    applySubFromNewPurchase(lastPurchase, true)
                    // After the local apply, the token and sku are sent to the remote so the
                    // account's stored data reflects the purchase.
                    networkSource.updateRemoteSubscriptionData(
                        lastPurchase.purchaseToken,
                        lastPurchase.sku
                    )
                    true
                } else false
            } else {
                // purchase is not tied to an account
                applySubFromNewPurchase(lastPurchase)
                true
            }
        } else false
    }

    fun applySubFromNewPurchase(purchase: Purchase, authenticated: Boolean = false) {
        Log.d(
            TAG, "applying sub from local purchase, authenticated: $authenticated"
        )
        // The running job is cancelled and replaced by one that only writes the cache.
        job?.cancel()
        val subscription = purchase.toSubscription()
        job = viewModelScope.launch {
            subscriptionRepository.updateCachedSubscription(subscription)
        }
        // LiveData is updated right away, without waiting for the cache write to finish.
        accountType.postValue(subscriptionToAccountType(subscription))
        activeSubscription.postValue(subscription)
    }

}
