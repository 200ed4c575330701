/*
 * Application subclass that holds the app's shared services and runs startup setup. Auth, network
 * and the two repositories are built lazily on first access, while the remote config, preferences,
 * database and billing properties call their accessor again on every read instead of storing a
 * result. onCreate forces night mode, initializes the ad SDK for the provider named in remote
 * config, and then builds an app-open ad manager only when remote config enables it and the user
 * is not premium. The notification channel is created last.
 */
package com.dorvaria.sleepsounds

import android.app.Application
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import com.dorvaria.admanager.appopen.AppOpenAdManager
import com.dorvaria.sleepsounds.auth.AuthManager
import com.dorvaria.sleepsounds.billing.BillingClientLifecycle
import com.dorvaria.sleepsounds.common.createNotificationChannel
import com.dorvaria.sleepsounds.data.AmbiancesRepository
import com.dorvaria.sleepsounds.data.SharedPreferencesRepository
import com.dorvaria.sleepsounds.data.SoundTilesRepository
import com.dorvaria.sleepsounds.data.database.AppDatabase
import com.dorvaria.sleepsounds.data.network.NetworkSource
import com.dorvaria.sleepsounds.domain.Ambiance
import com.dorvaria.sleepsounds.remoteconfig.RemoteConfigData
import com.dorvaria.sleepsounds.remoteconfig.RemoteConfigProvider
import specific.ads.AppOpenManagerFactory
import specific.ads.MobileAdsInitializer
import specific.auth.AuthManagerImpl
import specific.data.NetworkSourceImpl

class WhiteNoiseApp: Application() {

    val authManager: AuthManager by lazy {
        AuthManagerImpl()
    }

    val networkSource: NetworkSource by lazy {
        NetworkSourceImpl()
    }

    /**
     * The first access also resolves authManager, reads the database getter twice and takes the
     * user category label from string resources.
     */
    val ambianceRepository: AmbiancesRepository by lazy {
        AmbiancesRepository(authManager,
                database.getNetworkOperations(),
                database.getAmbiances(),
                networkSource,
                resources.getString(R.string.user_category_name))
    }

    val soundTilesRepository: SoundTilesRepository by lazy {
        SoundTilesRepository(database.getSoundTiles())
    }

    /**
     * These are custom getters rather than stored fields, so each read calls getInstance or
     * getDatabase again.
     */
    val remoteConfigProvider: RemoteConfigProvider get() = RemoteConfigProvider.getInstance()
    val sharedPrefRepository: SharedPreferencesRepository get() = SharedPreferencesRepository.getInstance(this)

    val database: AppDatabase
        get() = AppDatabase.getDatabase(this)

    val billingClientLifecycle: BillingClientLifecycle
        get() = BillingClientLifecycle.getInstance(this)

    var ambiance: Ambiance? = null

    /**
     * Stays null unless the startup condition in onCreate holds and AppOpenAdManager.create
     * returns a non-null manager.
     */
    var appOpenManager: AppOpenAdManager? = null

    override fun onCreate() {
        Log.d("WhiteNoiseAppLog", "application created")
        super.onCreate()

        RemoteConfigData.printDefaultJsonToLog()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)

        MobileAdsInitializer(this).initialize(
            remoteConfigProvider.data.adConfig.adProvider)

        // Premium status is read only once here; the lambda given to conditionalShowing rereads
        // isPremiumUser each time it is invoked instead of capturing this value.
        if (remoteConfigProvider.data.adConfig.appOpenSettings.enabled
            && !sharedPrefRepository.isPremiumUser) {
            // The ?.apply block runs only when create returns a manager.
            appOpenManager = AppOpenAdManager.create(
                this,
                AppOpenManagerFactory(
                    remoteConfigProvider.data.adConfig.appOpenSettings.showAdResolvedStrategy,
                    remoteConfigProvider.data.adConfig.appOpenSettings.coldStartPostDelayMillis,
                    remoteConfigProvider.data.adConfig.admobConfig.appOpenId,
                )
            )?.apply {
                conditionalShowing {
                    !sharedPrefRepository.isPremiumUser
                }
            }
        }


        createNotificationChannel(this)
    }


}
