/*
 * Drives the premium subscription purchase flow from the purchases and SKU details held by the
 * application's billing client lifecycle, and exposes one-shot events for the UI to observe. On
 * creation it reads the stored purchases and, when the first one carries an account id other than
 * the signed-in user's, looks that account up and posts it. Subscribing first stops if any
 * purchase already belongs to the user. Unless forced, it then posts an alert when another known
 * account holds a purchase. Otherwise it posts billing flow parameters tagged with the user id for
 * the UI to launch.
 */
package com.dorvaria.sleepsounds.billing

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.evrodex.common_ktx.lifecycle.SingleLiveEvent
import com.dorvaria.sleepsounds.auth.AuthManager
import com.dorvaria.sleepsounds.common.logDebug
import com.dorvaria.sleepsounds.data.network.NetworkSource
import com.dorvaria.sleepsounds.domain.ActiveSubscriptionAlert
import com.dorvaria.sleepsounds.domain.User
import com.dorvaria.sleepsounds.ui.common.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BillingViewModel(application: Application) : BaseViewModel(application) {
    /**
     * These getters read the application's property on every access rather than keeping their own
     * copy.
     */
    private val billingClientLifecycle get() = mApplication.billingClientLifecycle
    private val authManager get() = mApplication.authManager
    private val networkSource get() = mApplication.networkSource

    val newPurchaseEvent get() = billingClientLifecycle.newPurchaseEvent
    val subscribeEvent = SingleLiveEvent<BillingFlowParams>()
    val openPlayStoreSubscriptionsEvent = SingleLiveEvent<String>()
    /**
     * Shares the lifecycle's live list; subscribeToPremium reads its current value synchronously,
     * so a null value skips both purchase checks.
     */
    private val purchases: MutableLiveData<List<Purchase>> = billingClientLifecycle.purchases
    val skuWithDetails: MutableLiveData<Map<String, SkuDetails>> =
        mApplication.billingClientLifecycle.skusWithSkuDetails

    private val skusWithSkuDetails = mApplication.billingClientLifecycle.skusWithSkuDetails

    val activePurchaseForUserWhileLoggedOut = SingleLiveEvent<User>()

    companion object {
        const val PLAY_BILLING_REQUEST_CODE = 953
    }

    init {
        // Report an active purchase that does not belong to the signed-in user
        viewModelScope.launch(Dispatchers.Default) {
            // getPurchases runs on the main dispatcher, and the checks after it resume on Default.
            val purchases = withContext(Dispatchers.Main) {
                billingClientLifecycle.getPurchases()
            }

            if (purchases.isNullOrEmpty()) return@launch
            // Only the first purchase is examined; any further purchases are ignored here.
            val purchase = purchases[0]
            if (authManager.isAuthenticated()
                && authManager.currentUser?.uid == purchase.accountIdentifiers?.obfuscatedAccountId
            ) {
                return@launch
            }
            val user =
                networkSource.getUser(purchase.accountIdentifiers?.obfuscatedAccountId ?: return@launch)
            user?.run {
                // postValue is used because this runs on a background dispatcher.
                activePurchaseForUserWhileLoggedOut.postValue(user)
            }
        }
    }

    fun subscribeToPremium(
        userId: String,
        billingPeriod: BillingPeriod,
        force: Boolean = false,
    ) {
        val sku = when (billingPeriod) {
            BillingPeriod.Monthly -> SKU.PREMIUM_MONTHLY
            BillingPeriod.Yearly -> SKU.PREMIUM_YEARLY
        }

        // Matches on account id only, not on SKU, so any purchase held by this user blocks a new
        // subscription of either period.
        val currentActivePurchaseSameUser =
            purchases.value?.filter { it.accountIdentifiers?.obfuscatedAccountId == userId }
        if (!currentActivePurchaseSameUser.isNullOrEmpty()) {
            Toast.makeText(mApplication, "You are already subscribed", Toast.LENGTH_SHORT).show()
            logDebug("subscribeToPremium: trying to subscribe to an active subscription")
            return
        }

        val currentActivePurchaseAnotherUser =
            purchases.value?.filter { it.accountIdentifiers?.obfuscatedAccountId != userId }

        viewModelScope.launch {
            // Unless forced, warn when another known account already holds a subscription
            if (!currentActivePurchaseAnotherUser.isNullOrEmpty() && !force) {
                val obfuscatedAccountId =
                    currentActivePurchaseAnotherUser[0].accountIdentifiers?.obfuscatedAccountId
                if (obfuscatedAccountId != null) {
                    val user = networkSource.getUser(obfuscatedAccountId)
                    if (user != null) {
                        activeSubscriptionToAnotherAccount.postValue(
                            ActiveSubscriptionAlert(
                                userId,
                                billingPeriod,
                                user
                            )
                        )
                        return@launch
                    }
                }
            }

            // Details come from the lifecycle's map keyed by SKU string; if they are not loaded
            // yet, only a debug line is logged and no event is posted.
            val skuDetails = skusWithSkuDetails.value?.get(sku)
            if (skuDetails != null) {
                // The account id set here is the value that the filters above and the init check
                // compare against.
                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .setObfuscatedAccountId(userId)
                    .build()

                subscribeEvent.postValue(billingFlowParams)
            } else {
                logDebug(
                    "subscribeToPremium: missing sku detail(s)"
                )
            }
        }
    }

    fun openPlayStoreSubscriptionSettings(sub: Subscription) {
        // Builds a Play Store subscriptions link for this subscription's sku and this app's
        // package name.
        openPlayStoreSubscriptionsEvent.postValue(getSubscriptionDeepLink(sub.sku))
    }

    private fun getSubscriptionDeepLink(sku: String) =
        "https://play.google.com/store/account/subscriptions?sku=${sku}&package=${mApplication.packageName}"

    private val subscriptionsDeepLink: String
        get() = "https://play.google.com/store/account/subscriptions?package=${mApplication.packageName}"

    /**
     * Carries the requested user id, billing period and the other account's user.
     */
    val activeSubscriptionToAnotherAccount: SingleLiveEvent<ActiveSubscriptionAlert> =
        SingleLiveEvent()
}
