/*
 * Wraps one interstitial ad, from either the AdMob or the Facebook ads SDK as picked by the
 * adProvider string, behind the shared interstitial ManagerFactory. createAd builds the object for
 * that provider. loadAd loads it and routes that SDK's callbacks to the common AdListener, showAd
 * presents it and destroyAd releases it. Only the field set by createAd is non-null, and the other
 * methods branch on which one that is, so createAd must run before they do anything.
 */
package specific.ads

import android.content.Context
import androidx.lifecycle.LifecycleObserver
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.dorvaria.admanager.interstitial.AdListener
import com.dorvaria.debugging.DebuggingPolicy

class ManagerFactory(
    private val context: Context,
    private val adProvider: String,
    private val placementId: String,
    override val triggerCount: Int,
    override var instantAdDisplaying: Boolean,
    override var successiveLoading: Boolean
) : com.dorvaria.admanager.interstitial.ManagerFactory(), LifecycleObserver {

    override var preloadThreshold: Int = 1
    override var debuggingPolicy: DebuggingPolicy = DebuggingPolicy.Ignore

    private var admobInterstitial: InterstitialAd? = null
    private var fanInterstitial: com.facebook.ads.InterstitialAd? = null

    override fun loadAd(adListener: AdListener) {
        // The Facebook branch is tried first. Because also returns its non-null receiver, the
        // AdMob branch runs only when fanInterstitial is null.
        fanInterstitial?.also {
            // is fan
            it.loadAd(
                it.buildLoadAdConfig()
                    .withAdListener(object : InterstitialAdListener {
                        override fun onError(ad: Ad?, error: AdError?) {
                            adListener.onAdLoadingFailed(
                                Exception(
                                    error?.errorMessage
                                )
                            )
                        }

                        override fun onAdLoaded(ad: Ad?) {
                            adListener.onAdLoaded()
                        }

                        // Clicks and impressions have no matching AdListener call, so they are
                        // dropped.
                        override fun onAdClicked(ad: Ad?) {
                        }

                        override fun onLoggingImpression(ad: Ad?) {
                        }

                        override fun onInterstitialDisplayed(ad: Ad?) {
                            adListener.onAdDisplayed()
                        }

                        override fun onInterstitialDismissed(ad: Ad?) {
                            adListener.onAdDismissed()
                        }
                    })
                    .build()
            )
        } ?: admobInterstitial?.also {
            // is admob
            it.loadAd(AdRequest.Builder().build())
            // AdMob reports opening through onAdOpened and closing through onAdClosed, and these
            // map to displayed and dismissed on the shared listener.
            it.adListener = object : com.google.android.gms.ads.AdListener() {
                override fun onAdOpened() {
                    super.onAdOpened()
                    adListener.onAdDisplayed()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adListener.onAdLoaded()
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    adListener.onAdDismissed()
                }

                override fun onAdFailedToLoad(error: LoadAdError?) {
                    super.onAdFailedToLoad(error)
                    // toString turns a null message, or a null error, into the text "null" rather
                    // than passing null on.
                    adListener.onAdLoadingFailed(Exception(error?.message.toString()))
                }
            }
        }

    }

    override fun showAd() {
        // either fan or admob interstitial will be non-null
        // call show() based on that
        fanInterstitial?.also {
            // An invalidated Facebook ad is skipped without notice. Since the elvis still sees a
            // non-null fanInterstitial, no AdMob ad is tried instead.
            if (!it.isAdInvalidated)
                it.show()
        } ?: admobInterstitial?.show()
    }

    override fun clearAd() {
        // Only unhooks the AdMob listener, so later SDK events no longer reach the old AdListener,
        // and the ad object itself is kept.
        admobInterstitial?.adListener = null
    }

    override fun createAd() {
        // A provider other than "admob" or "fan" creates nothing, which leaves loadAd and showAd
        // as no-ops.
        when (adProvider) {
            "admob" ->
                admobInterstitial = InterstitialAd(context).also {
                    it.adUnitId = placementId
                }
            "fan" ->
                fanInterstitial = com.facebook.ads.InterstitialAd(context, placementId)
        }
    }

    override fun destroyAd() {
        fanInterstitial?.also {
            // The Facebook ad is destroyed before its reference is dropped, while the AdMob ad
            // below is only dereferenced.
            it.destroy()
            fanInterstitial = null
        }
        admobInterstitial?.also {
            admobInterstitial = null
        }
    }

}
