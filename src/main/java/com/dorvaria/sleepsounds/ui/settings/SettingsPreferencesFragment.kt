/*
 * Builds the settings screen from an XML preference resource and keeps the sign-in row and the
 * subscription rows in step with shared view models. onCreatePreferences inflates the screen,
 * looks up each preference by key, paints the starting login and subscription state, then attaches
 * click handlers. onViewCreated adds observers on the account type and on a refresh signal, so
 * later changes repaint those rows. Subscription and SKU state come from activity-scoped view
 * models, while the auth manager is reached through a fragment-scoped one.
 */
package com.dorvaria.sleepsounds.ui.settings

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.evrodex.commonutils.Composer
import com.evrodex.commonutils.IntentUtil
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.auth.AuthManager
import com.dorvaria.sleepsounds.billing.AccountType
import com.dorvaria.sleepsounds.billing.BillingViewModel
import com.dorvaria.sleepsounds.billing.Subscription
import com.dorvaria.sleepsounds.billing.SubscriptionViewModel
import com.dorvaria.sleepsounds.common.logEvent
import com.dorvaria.sleepsounds.common.openWebPage
import com.dorvaria.sleepsounds.common.timeMillisToExpirationDate
import com.dorvaria.sleepsounds.domain.toSubscriptionDetails
import com.dorvaria.sleepsounds.ui.main.MainViewModel
import com.dorvaria.sleepsounds.ui.profile.UserProfileActivity
import com.dorvaria.sleepsounds.ui.subscribe.SubscribeActivity

class SettingsPreferencesFragment : PreferenceFragmentCompat() {

    private lateinit var signIn: LoginPreference
    private lateinit var goPremium: Preference
    private lateinit var manageSubs: Preference
    private lateinit var subInfo: Preference
    private lateinit var refreshSubs: Preference
    private lateinit var rateUs: Preference
    private lateinit var shareApp: Preference
    private lateinit var support: Preference
    private lateinit var privacyPolicy: Preference

    /**
     * Activity-scoped view models are shared with the hosting activity and its other fragments, so
     * the account type and SKU details read here are the same instances they update; only the
     * settings view model is tied to this fragment.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    private val settingsViewModel: SettingsViewModel by viewModels()
    private val subscriptionViewModel: SubscriptionViewModel by activityViewModels()
    private val billingViewModel: BillingViewModel by activityViewModels()

    /**
     * Read through the view model on each access rather than cached, so every call to
     * updateLoginUI sees the current user.
     */
    private val authManager: AuthManager
        get() = settingsViewModel.authManager

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_screen, rootKey)

        // Each key must exist in the preferences resource or the assertion throws. The lateinit
        // fields are only valid after these lookups, so updateSubUI and updateLoginUI must not run
        // before this point.
        signIn = findPreference("sign_in")!!
        goPremium = findPreference("go_premium")!!
        manageSubs = findPreference("manage_premium")!!
        subInfo = findPreference("sub_info")!!
        refreshSubs = findPreference("refresh_subs")!!
        rateUs = findPreference("rate_app")!!
        shareApp = findPreference("share_app")!!
        support = findPreference("support")!!
        privacyPolicy = findPreference("privacy_policy")!!

        updateLoginUI(signIn)
        // The account type must already hold a value when the screen is created; the observer
        // added in onViewCreated only covers later changes.
        updateSubUI(subscriptionViewModel.accountType.value!!)

        addListeners()
    }

    private fun addListeners() {
        // Nothing on screen changes here directly; the rows only change when accountType emits a
        // new value.
        refreshSubs.setOnPreferenceClickListener {
            subscriptionViewModel.refreshSubscription()
            true
        }
        // If SKU details have not loaded, the value is null and the elvis branch shows a toast
        // instead. Otherwise every loaded SKU, in the map's value order, becomes a subscription
        // details entry passed to the subscribe screen.
        goPremium.setOnPreferenceClickListener {
            // open subscription page
            billingViewModel.skuWithDetails.value?.let { skusToDetails ->
                val subDetailsList = skusToDetails.values.map { skuDetails ->
                    skuDetails.toSubscriptionDetails()
                }
                SubscribeActivity.startActivity(requireActivity(), subDetailsList)
            } ?: Toast.makeText(
                requireContext(),
                "Can't retrieve subscription plans, try again later",
                Toast.LENGTH_SHORT
            ).show()
            true
        }
        // Returns false when no active subscription is known, so the click counts as unhandled;
        // with one, its store subscription settings are opened.
        manageSubs.setOnPreferenceClickListener {
            subscriptionViewModel.activeSubscription.value?.let { subscription ->
                billingViewModel.openPlayStoreSubscriptionSettings(subscription)
                true
            } ?: run {
                false
            }
        }
        // Each external action below logs a named analytics event before handing off to an intent
        // helper.
        rateUs.setOnPreferenceClickListener {
            FirebaseAnalytics.getInstance(it.context).logEvent("rate_us")
            IntentUtil.openAppPlayStore(it.context)
            true
        }
        shareApp.setOnPreferenceClickListener {
            FirebaseAnalytics.getInstance(it.context).logEvent("share_the_app")
            IntentUtil.shareApplication(it.context, "Share the application")
            true
        }
        support.setOnPreferenceClickListener {
            FirebaseAnalytics.getInstance(it.context).logEvent("open_support")
            // The subject includes the version name string so each message shows which build it
            // came from; showChooser lets the user pick the mail client.
            IntentUtil.composeEmail(
                it.context,
                Composer()
                    .setAddresses("support@vendor.example")
                    .setChooserTitle("Choose client")
                    .setSubject("Sleep Sounds ${getString(R.string.version_name)}")
                    .showChooser(true)
            )
            true
        }
        privacyPolicy.setOnPreferenceClickListener {
            FirebaseAnalytics.getInstance(it.context).logEvent("open_privacy_policy")
            openWebPage(it.context, "http://privacy.vendor.example/sleep_sounds")
            true
        }
    }

    /**
     * Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
     * do not touch preferences after that.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscriptionViewModel.accountType.observe(viewLifecycleOwner) { accountType ->
            updateSubUI(accountType)
        }
        // The emitted value is ignored; any emission repaints the sign-in row, so a sign-in or
        // sign-out shows here once this signal fires.
        mainViewModel.refreshContent.observe(viewLifecycleOwner) {
            updateLoginUI(signIn)
        }
    }

    /**
     * Each case leaves exactly one of the three rows visible: the upgrade row for free or expired
     * accounts, the info row with a status message while resolving or after failure, and the
     * manage row for the other premium states.
     */
    private fun updateSubUI(accountType: AccountType) {
        when (accountType) {
            is AccountType.Free -> {
                goPremium.isVisible = true
                manageSubs.isVisible = false
                subInfo.isVisible = false
            }
            is AccountType.Resolving -> {
                goPremium.isVisible = false
                manageSubs.isVisible = false
                subInfo.summary = "Resolving account type, please wait..."
                subInfo.isVisible = true
            }
            is AccountType.Undefined -> {
                goPremium.isVisible = false
                manageSubs.isVisible = false
                subInfo.summary = "Couldn't resolve account type, try closing and opening the app"
                subInfo.isVisible = true
            }
            is AccountType.Premium -> {
                goPremium.isVisible = false
                manageSubs.isVisible = true
                subInfo.isVisible = false
                // The when is used as an expression: each branch sets the icon and title as side
                // effects, and its last value becomes the summary. Active and FreeTrial share one
                // branch with no icon.
                manageSubs.summary = when (accountType.subscription.accountStatus) {
                    Subscription.AccountStatus.Active,
                    Subscription.AccountStatus.FreeTrial -> {
                        manageSubs.icon = null
                        manageSubs.title = getString(R.string.title_manage_subscription)
                        getString(R.string.summary_subscribed_to_premium)
                    }
                    // Cancelled and GracePeriod format expiryTimeMillis into the summary, so for
                    // these statuses the subscription must carry an expiry time; a null here
                    // throws.
                    Subscription.AccountStatus.Cancelled -> {
                        manageSubs.icon = null
                        manageSubs.title = getString(R.string.title_resubscribe)
                        getString(
                            R.string.summary_subscription_cancelled,
                            timeMillisToExpirationDate(
                                accountType.subscription.expiryTimeMillis!!, manageSubs.context
                            )
                        )
                    }
                    // GracePeriod and Hold both show the error icon and ask for a payment update;
                    // only the grace period summary also states the date access ends.
                    Subscription.AccountStatus.GracePeriod -> {
                        manageSubs.icon =
                            ContextCompat.getDrawable(manageSubs.context, R.drawable.ic_error)
                        manageSubs.title = getString(R.string.title_update_payment)
                        getString(
                            R.string.summary_subscription_grace_period,
                            timeMillisToExpirationDate(
                                accountType.subscription.expiryTimeMillis!!, manageSubs.context
                            )
                        )
                    }
                    Subscription.AccountStatus.Hold -> {
                        manageSubs.icon =
                            ContextCompat.getDrawable(manageSubs.context, R.drawable.ic_error)
                        manageSubs.title = getString(R.string.title_update_payment)
                        getString(R.string.summary_subscription_on_hold)
                    }
                    // Paused keeps the manage title but swaps in the pause icon.
                    Subscription.AccountStatus.Paused -> {
                        manageSubs.icon =
                            ContextCompat.getDrawable(manageSubs.context, R.drawable.ic_pause)
                        manageSubs.title = getString(R.string.title_manage_subscription)
                        getString(R.string.summary_subscription_paused)
                    }
                    // An expired subscription is shown like a free account, with the upgrade row
                    // back; the manage row's title and summary are still set but it stays hidden.
                    Subscription.AccountStatus.Expired -> {
                        goPremium.isVisible = true
                        manageSubs.isVisible = false
                        subInfo.isVisible = false
                        manageSubs.title = getString(R.string.title_manage_subscription)
                        getString(R.string.summary_subscription_expired)
                    }
                }
            }
        }
    }

    /**
     * The click listener is replaced on every call, so the row's action always matches the
     * signed-in state at the time of the last repaint.
     */
    private fun updateLoginUI(loginPreference: LoginPreference) {
        if (authManager.currentUser != null) {
            // Signed in: show the user's photo and name, and tapping opens the profile screen.
            authManager.currentUser!!.let { userInfo ->
                loginPreference.setUserPictureFromUrl(userInfo.photoUrl)
                loginPreference.title = userInfo.name
                loginPreference.summary = getString(R.string.name_view_profile)
                loginPreference.setOnPreferenceClickListener {
                    UserProfileActivity.startActivity(requireActivity())
                    true
                }
            }
        } else {
            // Signed out: fall back to the bundled profile icon and the sign-in prompt; tapping
            // logs an event and starts the sign-in flow from the host activity.
            loginPreference.setUserPicture(R.drawable.ic_profile)
            loginPreference.title = getString(R.string.name_sign_in)
            loginPreference.summary = resources.getString(R.string.info_login_benefits)
            loginPreference.setOnPreferenceClickListener {
                FirebaseAnalytics.getInstance(loginPreference.context)
                    .logEvent("open_sign_in_activity")
                authManager.launchSignInFlow(requireActivity())
                true
            }
        }
    }

}
