/*
 * Starts the ads SDK that matches the adProvider string, AdMob for "admob" or the Facebook ads SDK
 * for "fan", and initializes nothing for any other value.
 */
package specific.ads

import android.content.Context
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.dorvaria.sleepsounds.ads.AdsInitializer

class MobileAdsInitializer(context: Context) : AdsInitializer(context) {
    override fun initialize(adProvider: String) {
        when (adProvider) {
            "admob" -> {
                MobileAds.initialize(context)
            }
            "fan" -> {
                AudienceNetworkAds.initialize(context)
            }
        }
    }
}
