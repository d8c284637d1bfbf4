/*
 * Keeps one preloaded interstitial for the whole process, reached through getInstance. An activity
 * must be supplied by setActivity or by a show call before loadAd runs, since loading dereferences
 * it. show displays the ad only when one is held and TimeUtils.isRecent accepts its load time.
 * Otherwise it starts a new load and calls the close listener at once so the caller can carry on.
 * The ad reference is cleared as soon as the ad is displayed, so each loaded ad is shown at most
 * once.
 */
package ads

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.calnerel.main.AppConfig
import com.calnerel.main.TimeUtils
import java.util.Date

class InterstitialAds {
    private var interstitialAd: InterstitialAd? = null
    var tag = "InterstitialUtils"
        private set

    private val settings = AppConfig.getInstance()
    private val adConfig = settings.configEntity
    private var activity: Activity? = null
    var alreadyShown = false
    private var fallbackTag: String = "InterstitialUtils"
    private var closeListener: InterstitialAdCloseListener? = null
    private var lastLoadTime: Long = 0
    private var showing: Boolean = false


    fun setActivity(activity: Activity?) {
        this.activity = activity
        if (this.activity == null) {
            return
        }
        loadAd()

    }

    fun loadAd() {
        if (settings.adsDisabled) {
            return
        }
        val adRequest: AdRequest = AdRequest.Builder().build()
        var adUnitId: String? = adConfig.getInterstitialAdId()
        // Null ids, or ids under 10 characters, are replaced by the fixed id string below before
        // loading.
        if (adUnitId == null || adUnitId.length < 10) {
            adUnitId = "ca-app-pub-0000000000000000/0000000000"
        }
        InterstitialAd.load(
            activity!!,
            adUnitId,
            adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    Log.d(tag, "Ad was loaded.")
                    interstitialAd = ad
                    // Load time in epoch milliseconds, checked in show before a held ad may be
                    // displayed.
                    lastLoadTime = Date().time
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(tag, adError.message)
                    interstitialAd = null
                    alreadyShown = false
                }
            })
    }

    fun show(adCloseListener: InterstitialAdCloseListener, myActivity: Activity) {
        if (interstitialAd != null) {
            interstitialAd!!.fullScreenContentCallback =
                object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                                Log.d(tag, "Ad was dismissed.")
                                // alreadyShown is true only between the ad appearing and being
                                // dismissed; resetting it here lets the next show call proceed.
                                alreadyShown = false
                                adCloseListener.onAdClosed()
                        }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // Called when fullscreen content failed to show.
                        Log.d(tag, "Ad failed to show.")
                        alreadyShown = false
                        adCloseListener.onAdClosed()
                    }

                    override fun onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d(tag, "Ad showed fullscreen content.")
                            interstitialAd = null
                        alreadyShown = true
                    }
                }
        }

        activity = myActivity

        this.closeListener = adCloseListener
        Log.d(tag, "Inter Ads going to show")
        // Reached when show is called while an ad is still on screen; the flag is cleared and the
        // listener is not called.
        if (alreadyShown) {
            Log.d(tag, "Inter Ads already showed")
            alreadyShown = false
            return
        }
        if (interstitialAd != null && TimeUtils.isRecent(3, lastLoadTime)) {

            showing = false
            Log.d(tag, "Show Inter Ads")
            interstitialAd!!.show(myActivity)
        } else {
            loadAd()
            Log.d(tag, "Reload Inter Ads")
            // Called here so the caller continues even though nothing was shown. For example, a
            // second show right after a dismissal finds interstitialAd null, starts a reload and
            // lands here.
            adCloseListener.onAdClosed()
        }

    }


    interface InterstitialAdCloseListener {
        fun onAdClosed()
    }

    companion object {
        private val INSTANCE: InterstitialAds = InterstitialAds()

        fun getInstance(): InterstitialAds {
            return INSTANCE
        }
    }
}
