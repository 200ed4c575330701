/*
 * Loads and shows a single app-open ad through the Google Mobile Ads SDK, behind the shared
 * app-open ManagerFactory interface. fetchAd requests an ad and, on success, keeps it in
 * appOpenAd. isAdAvailable reports whether an ad is held, showAd presents it and clearAd drops it.
 * showAd does nothing while appOpenAd is null, so an ad must first have loaded through fetchAd.
 */
package specific.ads

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.dorvaria.admanager.appopen.LoadAdListener
import com.dorvaria.admanager.appopen.ShowAdListener
import com.dorvaria.admanager.appopen.ShowAdStrategy
import com.dorvaria.debugging.DebuggingPolicy

class AppOpenManagerFactory(
    override var showAdStrategy: ShowAdStrategy,
    override var coldStartPostDelayMillis: Long,
    private val appOpenId: String
) : com.dorvaria.admanager.appopen.ManagerFactory {

    override val debuggingPolicy: DebuggingPolicy
        get() = DebuggingPolicy.Ignore
    override var dismissAdWhenBackgrounded: Boolean = true

    private lateinit var loadCallback: AppOpenAd.AppOpenAdLoadCallback
    private var appOpenAd: AppOpenAd? = null

    override fun clearAd() {
        appOpenAd = null
    }

    override fun fetchAd(loadAdListener: LoadAdListener, activity: Activity) {
        val request = getAdRequest()
        // Each fetch replaces the previous callback. The new one forwards the outcome to the
        // listener of that call and stores a loaded ad for a later showAd.
        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAppOpenAdFailedToLoad(loadAdError: LoadAdError?) {
                super.onAppOpenAdFailedToLoad(loadAdError)
                // A null error still yields an Exception, only with a null message.
                loadAdListener.onAdFailedToLoad(Exception(loadAdError?.message))
            }

            override fun onAppOpenAdLoaded(ad: AppOpenAd) {
                super.onAppOpenAdLoaded(ad)
                appOpenAd = ad
                loadAdListener.onAdLoaded()
            }
        }
        AppOpenAd.load(
            activity,
            appOpenId,
            request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            loadCallback
        )
    }

    override fun isAdAvailable(): Boolean = appOpenAd != null

    override fun showAd(showAdListener: ShowAdListener, activity: Activity) {
        // Each SDK callback maps one-to-one onto the ShowAdListener. The ad stays in appOpenAd
        // after showing until clearAd is called.
        appOpenAd?.show(activity, object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                showAdListener.onAdDismissed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                super.onAdFailedToShowFullScreenContent(adError)
                showAdListener.onAdFailedToShow(Exception(adError?.message))
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                showAdListener.onAdShown()
            }
        })
    }

    private fun getAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }
}
