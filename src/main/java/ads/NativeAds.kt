/*
 * Loads a batch of native ads into a list that every instance shares through the companion object,
 * then binds one of them to a NativeAdView. loadAds requests TimeUtils.nativeAdCount ads from one
 * AdLoader and appends each ad as it arrives. The callback fires once that many have arrived.
 * getRandomAd and populateAdView read from the shared list afterwards.
 */
package ads

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.calnerel.entity.AdConfigEntity
import com.calnerel.main.AppConfig
import com.calnerel.main.TimeUtils
import com.minyue.geminggequ.R
import java.util.Random

class NativeAds(private val context: Context?, val callback: NativeAdCallback) {
    private val tag = "NativeUtils"
    private var adConfig: AdConfigEntity = AppConfig.getInstance().configEntity
    private var settings = AppConfig.getInstance()
    fun loadAds() {
      // Ads from earlier loads are destroyed and discarded, even those loaded by other instances.
      loadedAds.forEach { it.destroy() }
      loadedAds.clear()
        val numberOfAds: Int = TimeUtils.nativeAdCount
        var adCounter = 0
        val adId = adConfig.getNativeAdId()

        // With a null context no loader is built, nothing is requested and the callback never
        // fires.
        var adLoader: AdLoader? = context?.let { AdLoader.Builder(it, adId) }?.forNativeAd {
            loadedAds.add(it)
            adCounter++
            if (adCounter == numberOfAds) {
                callback.onAdsLoaded()
            }
        }?.withAdListener(NativeAdListener())
            ?.withNativeAdOptions(NativeAdOptions.Builder().build())?.build()


        adLoader?.loadAds(AdRequest.Builder().build(), numberOfAds)
    }

    companion object {



        fun getRandomAd(): NativeAd {
            val rand = Random()
            // Random.nextInt(0) throws, so this needs at least one loaded ad, for example after
            // onAdsLoaded has fired.
            val randomNumber = rand.nextInt(loadedAds.size)
            return loadedAds[randomNumber]
        }

        val loadedAds = ArrayList<NativeAd>()
        fun populateAdView(
            nativeAd: NativeAd?,
            adView: NativeAdView
        ) {
            // Set the headline and media views.
            if (nativeAd != null) {
                adView.headlineView = adView.findViewById(R.id.contentad_headline)
                adView.mediaView = adView.findViewById(R.id.ad_media)
                // The layout must contain the ad_media view, or this dereference throws.
                adView.mediaView!!.setImageScaleType(ImageView.ScaleType.CENTER_CROP)

                // Set other ad assets.
                if (adView.headlineView != null) {
                    (adView.headlineView as TextView).text = nativeAd.headline
                }
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action))
                if (nativeAd.mediaContent != null) {
                    adView.mediaView!!.mediaContent = nativeAd.mediaContent!!
                }
                // Assigned after the asset views are set, so the ad is bound with them in place.
                adView.nativeAd = nativeAd
                (adView.callToActionView as TextView).text = nativeAd.callToAction

            }
        }
    }

    class NativeAdListener : AdListener() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            // Load failures are ignored.
        }
    }

}
