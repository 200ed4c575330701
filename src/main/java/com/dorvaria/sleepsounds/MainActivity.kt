/*
 * Hosts the app's bottom-navigation screens and the shared sound player, and turns view-model
 * events and billing state into player, ad and dialog actions. onCreate attaches the billing
 * lifecycle, schedules the rating prompt, builds the interstitial manager for non-premium users,
 * then creates the Player before registering observers and handling the launch intent, since both
 * call into it. Play and sound events may go through the interstitial manager first, with a cost
 * per request, and run playback in its callback. Subscription state sets the stored premium flag
 * and creates, re-enables or destroys the ad manager. Results from sign-in, save, profile and
 * subscription screens come back through onActivityResult, keyed by request code.
 */
package com.dorvaria.sleepsounds

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.facebook.appevents.AppEventsLogger
import com.firebase.ui.auth.IdpResponse
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.evrodex.tvguideengine.ui.common.RatingManager
import com.dorvaria.admanager.appopen.ShowAdStrategy
import com.dorvaria.admanager.interstitial.InterstitialAdManager
import com.dorvaria.sleepsounds.auth.AuthManager
import com.dorvaria.sleepsounds.billing.AccountType
import com.dorvaria.sleepsounds.billing.BillingClientLifecycle
import com.dorvaria.sleepsounds.billing.BillingPeriod
import com.dorvaria.sleepsounds.billing.BillingViewModel
import com.dorvaria.sleepsounds.billing.SubscriptionViewModel
import com.dorvaria.sleepsounds.billing.getGrantAccessToContent
import com.dorvaria.sleepsounds.common.AD_HIGH_COST
import com.dorvaria.sleepsounds.common.AD_LOW_COST
import com.dorvaria.sleepsounds.common.isInternetAvailable
import com.dorvaria.sleepsounds.common.logEvent
import com.dorvaria.sleepsounds.common.reportCrashToFirebase
import com.dorvaria.sleepsounds.common.DEFAULT_AMBIANCE_ID
import com.dorvaria.sleepsounds.common.RC_PLAYER_OPERATIONS
import com.dorvaria.sleepsounds.common.RC_SIGN_IN
import com.dorvaria.sleepsounds.common.RC_VIEW_PROFILE
import com.dorvaria.sleepsounds.domain.Ambiance
import com.dorvaria.sleepsounds.remoteconfig.AdConfig
import com.dorvaria.sleepsounds.remoteconfig.resolvedInterstitialAdId
import com.dorvaria.sleepsounds.ui.main.MainViewModel
import com.dorvaria.sleepsounds.ui.main.MainViewModel.Events
import com.dorvaria.sleepsounds.ui.main.Player
import com.dorvaria.sleepsounds.ui.main.showPremiumCongratsDialog
import com.dorvaria.sleepsounds.ui.save.SaveOperationsActivity
import kotlinx.coroutines.launch
import specific.ads.ManagerFactory

class MainActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before observers are registered; the event handlers and onBackPressed
     * assume it is set.
     */
    internal lateinit var player: Player
    private lateinit var ratingManager: RatingManager
    /**
     * Built on first use, which is the successful sign-in branch of onActivityResult.
     */
    private val facebookLogger by lazy {
        AppEventsLogger.newLogger(this)
    }
    val mApplication: WhiteNoiseApp
        get() = application as WhiteNoiseApp
    internal val mainViewModel: MainViewModel by viewModels()
    private val subscriptionViewModel: SubscriptionViewModel by viewModels()
    internal val billingViewModel: BillingViewModel by viewModels()
    private lateinit var navController: NavController
    /**
     * Each access calls getInstance again rather than caching the instance in a field.
     */
    private val mFirebaseAnalytics: FirebaseAnalytics
        get() = FirebaseAnalytics.getInstance(this)
    private lateinit var billingClientLifecycle: BillingClientLifecycle
    private val remoteConfigProvider
        get() = mApplication.remoteConfigProvider
    internal val authManager: AuthManager
        get() = (application as WhiteNoiseApp).authManager
    internal val sharedPrefRepo
        get() = mApplication.sharedPrefRepository
    /**
     * Stays null for premium users or when interstitials are disabled in remote config; every ad
     * path checks for null and falls back to acting directly.
     */
    internal var interAdManager: InterstitialAdManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so the inflated views pick it
        // up.
        setTheme(R.style.Theme_WhiteNoise)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Runs after setContentView because the snackbar anchors to bottomNavView from the
        // inflated layout.
        checkInternetAvailability()
        billingClientLifecycle = mApplication.billingClientLifecycle
        // Observing lets the billing client follow this activity's lifecycle callbacks.
        lifecycle.addObserver(billingClientLifecycle)
        val ratingConfig = remoteConfigProvider.data.ratingConfig
        ratingManager = RatingManager(
            this,
            ratingConfig.minUseTimes,
            ratingConfig.minDays,
            ratingConfig.minDaysReprompt,
            ratingConfig.repromptForDifferentVersionOnly,
        ).apply {
            onPrompted {
                mFirebaseAnalytics.logEvent("show_rating_flow")
            }
        }
        val adConfig = remoteConfigProvider.data.adConfig
        val appOpenSettings = adConfig.appOpenSettings
        // With a cold-start-only app-open ad, the rating prompt waits until that ad is dismissed
        // so the two do not appear together; every other case prompts at once.
        if (appOpenSettings.enabled && appOpenSettings.showAdResolvedStrategy is ShowAdStrategy.OnColdStartOnly) {
            mApplication.appOpenManager?.onAdDismissed {
                ratingManager.promptIfEligible()
            }
        } else {
            ratingManager.promptIfEligible()
        }
        // Uses the stored premium flag at startup; the accountType observer can later create,
        // re-enable or destroy the manager as the subscription resolves.
        if (!sharedPrefRepo.isPremiumUser) {
            initInterManager(adConfig)
        }
        // Created after setContentView, since it takes the motion layout, and before observeEvents
        // and handleIntents, which both use it.
        player = Player(findViewById(R.id.mainMotionLayout), lifecycle, mainViewModel)
        initNavController()
        observeEvents()
        handleIntents(intent)
    }

    private fun checkInternetAvailability() {
        if (!isInternetAvailable(this)) {
            // The OK action has an empty handler, so tapping it only dismisses the indefinite
            // snackbar.
            Snackbar.make(
                findViewById(R.id.bottomNavView),
                "Check your internet connectivity",
                Snackbar.LENGTH_INDEFINITE
            ).setAction("OK") {
            }.show()
        }
    }

    /**
     * Builds a manager only when interstitials are enabled; otherwise interAdManager keeps its
     * current value, which is null on these call paths.
     */
    private fun initInterManager(adConfig: AdConfig) {
        if (adConfig.interstitialSettings.enabled) {
            interAdManager = InterstitialAdManager.newInstance(
                ManagerFactory(
                    this,
                    adConfig.adProvider,
                    adConfig.resolvedInterstitialAdId,
                    adConfig.interstitialSettings.triggerCount,
                    adConfig.interstitialSettings.displayIfLoadedOnly,
                    adConfig.interstitialSettings.successiveLoading
                ),
                this
            )
        }
    }

    /**
     * Later intents delivered to this running instance get the same handling as the launch intent;
     * a null intent is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            handleIntents(it)
        }
    }

    private fun handleIntents(intent: Intent) {
        // getInt returns 0 when the key is missing, so only a non-null extras bundle holding
        // ACTION_TIMER opens the timer dialog.
        intent.extras?.getInt("playback_action_type")?.let { playbackActionType ->
            if (playbackActionType == PlaybackService.ACTION_TIMER) {
                player.triggerTimerDialog()
            }
        }
    }

    private fun observeEvents() {
        // A completed purchase is logged, applied to the subscription with the current sign-in
        // state, and followed by the congratulation dialog.
        billingViewModel.newPurchaseEvent.observe(this) {
            FirebaseAnalytics.getInstance(this).logEvent("subscribe")
            subscriptionViewModel.applySubFromNewPurchase(it, authManager.isAuthenticated())
            showPremiumCongratsDialog(this)
        }
        // The billing flow only starts for a signed-in user; otherwise a toast explains why and
        // nothing else happens.
        billingViewModel.subscribeEvent.observe(this) {
            if (authManager.isAuthenticated()) {
                FirebaseAnalytics.getInstance(this).logEvent("launch_subscription_flow")
                billingClientLifecycle.launchBillingFlow(this, it)
            } else {
                Toast.makeText(
                    this,
                    "You can't subscribe unless you are logged in",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Shown once per event unless the user chose "Don't show again" for this uid, which is
        // stored per uid.
        billingViewModel.activePurchaseForUserWhileLoggedOut.observe(this) { user ->
            if (!sharedPrefRepo.canShowActiveSubLoginRequest(user.uid)) {
                return@observe
            }
            MaterialAlertDialogBuilder(this).setTitle("Active subscription")
                .setMessage("You have an active subscription for '${user.email}', login to that account to regain access to premium features")
                .setPositiveButton("Login") { dialogInterface, _ ->
                    authManager.signOut(this)
                    // Signing out first means the sign-in flow starts with no account, so the user
                    // can pick the one that holds the subscription.
                    authManager.launchSignInFlow(this)
                    dialogInterface.dismiss()
                }
                .setNegativeButton("Don't show again") { dialogInterface, _ ->
                    sharedPrefRepo.ignoreActiveSubLoginRequest(user.uid)
                    dialogInterface.dismiss()
                }
                .show()
        }
        // Warns that another account already holds an active subscription; "Subscribe Anyway"
        // repeats the request for the same user and billing period with its third argument set to
        // true.
        billingViewModel.activeSubscriptionToAnotherAccount.observe(this) { alert ->
            MaterialAlertDialogBuilder(this).setTitle("Active subscription")
                .setMessage("You already have an active subscription for another account: '${alert.userAlreadyHasActiveSub.email}', login to that account to regain access to premium features")
                .setPositiveButton("Change account") { dialogInterface, _ ->
                    authManager.signOut(this)
                    authManager.launchSignInFlow(this)
                    dialogInterface.dismiss()
                }
                .setNegativeButton("Subscribe Anyway") { dialogInterface, _ ->
                    billingViewModel.subscribeToPremium(
                        alert.userIdToSubscribeFor,
                        alert.billingPeriod,
                        true
                    )
                    dialogInterface.dismiss()
                }
                .show()
        }
        // A purchase seen by the billing client itself triggers a subscription refresh, separately
        // from the view model's purchase event above.
        billingClientLifecycle.newPurchaseEvent.observe(this) {
            subscriptionViewModel.refreshSubscription()
        }
        // The subscriptions screen opens with request code 107, whose result at the end of
        // onActivityResult refreshes the subscription; a null uri does nothing.
        billingViewModel.openPlayStoreSubscriptionsEvent.observe(this) {
            it?.let { uri ->
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(uri)
                startActivityForResult(intent, 107)
            }
        }
        // Premium with content access sets the flag and drops the ad manager; Premium without
        // access and Free both go through revokeAccess; Resolving and Undefined change nothing, so
        // transient states do not toggle ads.
        subscriptionViewModel.accountType.observe(this) {
            when (it) {
                is AccountType.Premium -> {
                    if (it.subscription.getGrantAccessToContent()) {
                        sharedPrefRepo.setIsPremiumUser(true)
                        interAdManager?.destroy()
                        interAdManager = null
                    } else {
                        revokeAccess()
                    }
                }

                AccountType.Free -> {
                    revokeAccess()
                }

                AccountType.Resolving -> {
                }

                AccountType.Undefined -> {
                }
            }
        }
        mainViewModel.run {
            requestInterstitialAd.observe(this@MainActivity) {
                // Forwards the requested cost to the ad manager with no follow-up callback.
                interAdManager?.requestAd(it)
            }
            // Any value other than true, null included, hides the bar; INVISIBLE keeps its layout
            // space.
            isLoading.observe(this@MainActivity) { isLoading ->
                if (isLoading == true) findViewById<ContentLoadingProgressBar>(R.id.globalProgressBar).visibility =
                    View.VISIBLE
                else
                    findViewById<ContentLoadingProgressBar>(R.id.globalProgressBar).visibility =
                        View.INVISIBLE
            }
            events.observe(this@MainActivity) {
                when (it) {
                    is Events.PlayAmbiance -> {
                        interAdManager?.let { interAdManager ->
                            if (interAdManager.isEnabled) {
                                if (interAdManager.currentCount + AD_HIGH_COST >= interAdManager.triggerCount) {
                                    player.pausePlayer()
                                }
                            }
                        }
                        if (interAdManager != null) {
                            // The ambiance switch is posted as a (previous, new) pair, and
                            // playback plus the active-sounds refresh run only inside the
                            // requestAd callback.
                            interAdManager?.requestAd(AD_HIGH_COST) {
                                mainViewModel.onChangePlayingAmbiance.postValue(mApplication.ambiance to it.ambiance)
                                player.playAmbiance(it.ambiance)
                                mainViewModel.updateActiveSounds()
                            }
                        } else {
                            // Without an ad manager the same three steps run immediately.
                            mainViewModel.onChangePlayingAmbiance.postValue(mApplication.ambiance to it.ambiance)
                            player.playAmbiance(it.ambiance)
                            mainViewModel.updateActiveSounds()
                        }
                    }

                    is Events.PlaySound -> {
                        // Same pre-pause check as for ambiances, using the lower sound cost.
                        interAdManager?.let { interAdManager ->
                            if (interAdManager.isEnabled) {
                                if (interAdManager.currentCount + AD_LOW_COST >= interAdManager.triggerCount) {
                                    player.pausePlayer()
                                }
                            }
                        }
                        if (interAdManager != null) {
                            // The callback resumes the player, undoing any pause taken above,
                            // before adding the sound session.
                            interAdManager?.requestAd(AD_LOW_COST) {
                                player.resumePlayer()
                                player.addSoundSession(it.soundTrackSession)
                                mainViewModel.updateActiveSounds()
                            }
                        } else {
                            player.addSoundSession(it.soundTrackSession)
                            mainViewModel.updateActiveSounds()
                        }
                    }

                    is Events.RemoveSound -> {
                        // Whether active sounds refresh is left to the event's own flag.
                        player.removeSoundSession(it.soundTrackSession)
                        if (it.updateActiveSounds) mainViewModel.updateActiveSounds()
                    }

                    is Events.SetVolume -> {
                        player.setVolume(it.volume, it.sessionId)
                    }

                    // Posting null as the new ambiance, with the current one as the previous,
                    // marks playback as stopped.
                    Events.Stop -> {
                        mainViewModel.onChangePlayingAmbiance.postValue(null to mApplication.ambiance)
                        player.stopPlayer()
                        mainViewModel.updateActiveSounds()
                    }

                    is Events.StopIfPlaying -> {
                        // The player stops only when it holds the given session, but active sounds
                        // refresh either way.
                        if (player.sessionId == it.sessionId) {
                            mainViewModel.onChangePlayingAmbiance.postValue(null to mApplication.ambiance)
                            player.stopPlayer()
                        }
                        mainViewModel.updateActiveSounds()
                    }

                    Events.ExpandPlayer -> {
                        player.expandPlayer()
                    }

                    Events.Pause -> {
                        player.pausePlayer()
                    }
                }
            }
        }
    }

    private fun initNavController() {
        navController = findNavController(R.id.nav_host_fragment)
        findViewById<BottomNavigationView>(R.id.bottomNavView)
            .setupWithNavController(navController)
        // Logs an analytics event for the three tab destinations; any other destination is
        // ignored.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                R.id.navigation_home -> {
                    FirebaseAnalytics
                        .getInstance(this)
                        .logEvent("navigate_to_home")
                }

                R.id.navigation_settings -> {
                    FirebaseAnalytics
                        .getInstance(this)
                        .logEvent("navigate_to_settings")
                }

                R.id.navigation_sounds -> {
                    FirebaseAnalytics
                        .getInstance(this)
                        .logEvent("navigate_to_sounds")
                }
            }
        }
    }

    /**
     * Clears the premium flag, then builds a manager if none exists (still subject to the enabled
     * setting) or re-enables the existing one.
     */
    private fun revokeAccess() {
        sharedPrefRepo.setIsPremiumUser(false)
        if (interAdManager == null) {
            initInterManager(remoteConfigProvider.data.adConfig)
        } else {
            interAdManager?.isEnabled = true
        }
    }

    /**
     * Dispatches on request code; unmatched codes fall through with only the super call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // RC_SIGN_IN is the sign-in flow result; on success the current user is assumed
            // non-null and is registered with the network source before content and subscription
            // are refreshed.
            requestCode == RC_SIGN_IN -> {
                // Parsed before the result check because only the failure branch uses it; with no
                // response nothing is logged or reported.
                val response = IdpResponse.fromResultIntent(data)
                if (resultCode == RESULT_OK) {
                    // Successfully signed in
                    val user = mApplication.authManager.currentUser!!
                    mApplication.networkSource.addUser(user)
                    Toast.makeText(this, "You signed in as ${user.name}", Toast.LENGTH_SHORT).show()
                    mainViewModel.refreshContent.postValue(Unit)
                    subscriptionViewModel.refreshSubscription()
                    mFirebaseAnalytics.logEvent("sign_up") {
                    }
                    facebookLogger.logEvent("sign_in")
                } else {
                    response?.error?.let {
                        Log.e("FirebaseAuth", it.cause.toString())
                        reportCrashToFirebase(it)
                    }
                }
            }

            // On success, the intent and its extras are asserted non-null, so a result without
            // them throws here.
            requestCode == RC_PLAYER_OPERATIONS -> {
                if (resultCode == RESULT_OK) {
                    val ambiance = data!!.extras!!.getSerializable("player_ambiance") as Ambiance
                    val action = data.extras!!.getInt("player_action")
                    Log.d("SaveMix", "categoryName: ${ambiance.categoryName}")
                    // ACTION_ADMIN_ADD_AMBIANCE saves a predefined ambiance; every other action goes
                    // through the repository save below.
                    if (action == SaveOperationsActivity.ACTION_ADMIN_ADD_AMBIANCE) {
                        mainViewModel.savePredefinedAmbiance(ambiance)
                    } else {
                        // The loading indicator is shown from before the save until after any
                        // player update.
                        mainViewModel.viewModelScope.launch {
                            mainViewModel.isLoading.postValue(true)
                            val pair =
                                mainViewModel.mApplication.ambianceRepository.saveAmbiance(ambiance)
                            // The pair's second value is the local id and its first the remote id;
                            // the player comparison under ACTION_EDIT depends on id being assigned
                            // here.
                            ambiance.id = pair.second.toInt()
                            ambiance.remoteId = pair.first
                            Toast.makeText(
                                this@MainActivity,
                                "Mix saved",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Only saving a session and editing refresh the player; other actions
                            // just save.
                            when (action) {
                                SaveOperationsActivity.ACTION_SAVE_SESSION -> {
                                    // refresh the player only when it holds an unsaved mix
                                    if (player.sessionId == DEFAULT_AMBIANCE_ID) {
                                        player.updateAmbiance(ambiance)
                                    }
                                }

                                SaveOperationsActivity.ACTION_EDIT -> {
                                    // An edit reaches the player only if it is currently playing
                                    // the edited mix, matched by the id assigned above.
                                    if (player.sessionId == ambiance.id) {
                                        player.updateAmbiance(ambiance)
                                    }
                                }

                                else -> {}
                            }
                            mainViewModel.isLoading.postValue(false)
                        }
                    }
                }
            }

            // Every successful profile result refreshes content; "sign_out" also signs out,
            // refreshes the subscription and shows a snackbar.
            requestCode == RC_VIEW_PROFILE -> {
                if (resultCode == RESULT_OK) {
                    val action = data?.action
                    if (action == "sign_out") {
                        authManager.signOut(this@MainActivity)
                        subscriptionViewModel.refreshSubscription()
                        Snackbar.make(
                            findViewById(R.id.bottomNavView),
                            "Signed out",
                            Snackbar.LENGTH_SHORT
                        ).show()
                        mainViewModel.refreshContent.postValue(Unit)
                    } else {
                        if (action == "profile_updated") {
                            mainViewModel.refreshContent.postValue(Unit)
                        } else {
                            mainViewModel.refreshContent.postValue(Unit)
                        }
                    }
                }
            }

            // On success an unauthenticated user gets a sign-in dialog and nothing more; otherwise
            // the intent action picks a yearly or monthly plan, and any other action does nothing.
            requestCode == 106 -> {
                if (resultCode == RESULT_OK) {
                    if (!authManager.isAuthenticated()) {
                        MaterialAlertDialogBuilder(this).setTitle("Subscriptions")
                            .setMessage("You need to Sign in to be able to subscribe to a plan to keep your subscription across devices")
                            .setPositiveButton("Sign in") { _, _ ->
                                authManager.launchSignInFlow(this)
                            }.show()
                        return
                    }
                    if (data?.action == "subscribe_yearly") {
                        billingViewModel.subscribeToPremium(
                            authManager.currentUser!!.uid,
                            BillingPeriod.Yearly
                        )
                    } else if (data?.action == "subscribe_monthly") {
                        billingViewModel.subscribeToPremium(
                            authManager.currentUser!!.uid,
                            BillingPeriod.Monthly
                        )
                    }
                } else if (resultCode == 500) {
                    Toast.makeText(
                        this,
                        "Something went wrong, try again later",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // The subscription is refreshed whatever result code the subscriptions screen returns.
            requestCode == 107 -> {
                subscriptionViewModel.refreshSubscription()
            }
        }
    }

    /**
     * Back first collapses an expanded player and only otherwise falls through to the default
     * behaviour.
     */
    override fun onBackPressed() {
        if (player.playerState is Player.State.Expanded) {
            player.collapsePlayer()
        } else {
            super.onBackPressed()
        }
    }
}
