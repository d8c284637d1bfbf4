/*
 * Holds one rewarded ad for the whole process, reached through getInstance. loadAd skips while a
 * load is in flight or while ads are disabled, and both load callbacks clear the loading flag.
 * Loading dereferences activity, so setActivity or show must supply one first. show displays the
 * ad only when canShow holds and reports a reward through onRewardEarned; otherwise it starts a
 * load and returns without calling the listener. Dismissal clears the ad, so the next show after a
 * viewing loads instead of displaying.
 */
package ads

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.calnerel.main.AppConfig
import com.calnerel.main.TimeUtils
import java.util.Date

class RewardedAds {
    private var rewardedAd: RewardedAd? = null
    var tag = "mRewardedAd"
        private set
    private val settings = AppConfig.getInstance()
    private var activity: Activity? = null
    private var pendingReward: Boolean = false
    private var showing: Boolean = false
    private var closeListener: RewardedAdCloseListener? = null
    private var lastLoadTime: Long = 0
    private var loading: Boolean = false

    fun setActivity(activity: Activity?) {
        this.activity = activity
        if (this.activity == null) {
            return
        }
        loadAd()
    }

    fun canShow(): Boolean {

        // True only with a held ad whose load time TimeUtils.isRecent accepts; lastLoadTime stays
        // 0 until the first successful load.
        return rewardedAd != null && TimeUtils.isRecent(2, lastLoadTime)
    }

    fun setLoading(ld: Boolean) {
        loading = ld
    }


    fun loadAd() {
        // Prevents a second overlapping request; the flag is cleared in both load callbacks
        // through setLoading.
        if (loading) {
            return
        }
        if (settings.adsDisabled) {
            return
        }
        loading = true
        val adRequest = AdRequest.Builder().build()

        val unitid = AppConfig.getInstance().configEntity.getRewardedAdId()

        RewardedAd.load(activity!!,

            unitid
            , adRequest, object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    Log.d(tag, "Ad was loaded.")
                    rewardedAd = ad
                    lastLoadTime = Date().time

                    setLoading(false)

                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(tag, adError.message)
                    rewardedAd = null

                    setLoading(false)

                }
            })
    }

    fun show(adCloseListener: RewardedAdCloseListener, myActivity: Activity) {
        if (rewardedAd != null) {
            rewardedAd!!.fullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d(tag, "Ad was dismissed.")
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        rewardedAd = null

                        // Cleared so that a later show call is not mistaken for a call made during
                        // display.
                        showing = false


                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // Called when fullscreen content failed to show.
                        Log.d(tag, "Ad failed to show.")
                        showing = false

                    }

                    override fun onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d(tag, "Ad was shown.")
                        showing = true

                    }
                }
        }

        activity = myActivity
        this.closeListener = adCloseListener
        Log.d(tag, "Inter Ads going to show")
        // showing is set just before display and cleared on dismissal or failure, so this branch
        // runs when show is called again while the ad is still up. It clears the flag and returns
        // without a reward.
        if (showing) {
            Log.d(tag, "Inter Ads already showed")
            showing = false
            return
        }
        if (canShow()) {
            pendingReward = false

            showing = true

            Log.d(tag, "Show Inter Ads")
            // The lambda runs when the user earns the reward. The listener has no close callback,
            // so it hears only of earned rewards, never of dismissals.
            rewardedAd?.show(activity!!) {
                // Handle the reward.
                Log.d(tag, "User earned the reward.")
                adCloseListener.onRewardEarned()
            }
        } else {

            loadAd()

            Log.d(tag, "Reload Inter Ads")
        }
    }

    interface RewardedAdCloseListener {
        fun onRewardEarned()
    }

    companion object {
        private val INSTANCE: RewardedAds = RewardedAds()

        fun getInstance(): RewardedAds {
            return INSTANCE
        }
    }
}
