/*
 * Robolectric tests of the banner, interstitial, rewarded and native ad helpers against the shared
 * AppConfig settings. Loads and dismissals finish on the main looper, so assertions about results
 * follow idle(). Steps that switch ads off or change an ad unit id set them back, because
 * AppConfig and the helpers obtained through getInstance are process-wide.
 */
package ads

import android.app.Activity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.calnerel.main.AppConfig
import com.calnerel.main.PlayerActivity
import com.calnerel.main.TimeUtils
import com.calnerel.main.idle
import com.calnerel.main.loadedHoursAgo
import com.calnerel.main.logsOf
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAdView
import com.minyue.geminggequ.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * setup() takes the activity through create, start and resume, so it can host ad views and
     * full-screen ads.
     */
    private val activity: Activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
    private val config = AppConfig.getInstance()
    private var closed = 0
    private val closeListener = object : InterstitialAds.InterstitialAdCloseListener {
        override fun onAdClosed() {
            closed++
        }
    }
    private var rewards = 0
    private val rewardListener = object : RewardedAds.RewardedAdCloseListener {
        override fun onRewardEarned() {
            rewards++
        }
    }

    @Test
    fun bannerFillsTheContainerWithOneBanner() {
        val container = LinearLayout(activity)
        val banner = BannerAds(activity, container)
        banner.loadBanner(null, false, 0f)
        // Read before idle(): the banner view is added to the container synchronously, while its
        // load finishes later.
        val first = container.getChildAt(0) as AdView
        // A second load while the first is pending must replace the first view, not add a second
        // one.
        banner.loadBanner(null, false, 0f)
        idle()
        assertEquals(1, container.childCount)
        assertNotSame(first, container.getChildAt(0))
        assertEquals(config.configEntity.bannerAdId, (container.getChildAt(0) as AdView).adUnitId)
        // The replaced banner was destroyed, so only the new one answers.
        assertEquals(listOf("banner loaded"), logsOf("SearchFrag").filter { it == "banner loaded" })
    }

    @Test
    fun interstitialShowsALoadedAdAndReportsItsClosing() {
        val interstitial = InterstitialAds.getInstance()
        interstitial.setActivity(activity)
        idle()
        // show marks alreadyShown at once, but the close listener only hears when the looper runs
        // the dismissal.
        interstitial.show(closeListener, activity)
        assertTrue(interstitial.alreadyShown)
        assertEquals(0, closed)
        idle()
        assertEquals(1, closed)

        // Nothing loaded now: it reloads and tells the listener at once.
        interstitial.show(closeListener, activity)
        assertEquals(2, closed)
    }

    @Test
    fun interstitialRules() {
        val interstitial = InterstitialAds.getInstance()
        // Ads disabled: nothing loads, so show tells the listener at once.
        config.adsDisabled = true
        interstitial.setActivity(activity)
        idle()
        interstitial.show(closeListener, activity)
        idle()
        config.adsDisabled = false
        assertEquals(1, closed)
        // The log "Ad was loaded." under this tag is how these tests observe a successful
        // interstitial load.
        assertFalse(logsOf("InterstitialUtils").contains("Ad was loaded."))

        // A short id falls back to the app's own id, which loads.
        config.configEntity.interstitialAdId = "short"
        interstitial.setActivity(activity)
        idle()
        assertEquals("Ad was loaded.", logsOf("InterstitialUtils").last())

        // Loaded 3 hours ago: not shown; a fresh load starts and the listener hears at once.
        loadedHoursAgo(interstitial, "lastLoadTime", 3)
        // The count moves from 1 to 2 without idle(), so the refusal calls the listener
        // synchronously.
        interstitial.show(closeListener, activity)
        assertEquals(2, closed)
        assertFalse(interstitial.alreadyShown)

        // A loaded ad that fails to show still lets the caller go on.
        idle()
        // A finished activity cannot host the full-screen ad, which is what makes the loaded ad
        // fail to show.
        activity.finish()
        interstitial.show(closeListener, activity)
        assertEquals(3, closed)
    }

    @Test
    fun rewardedAdRewardsTheUser() {
        val rewarded = RewardedAds.getInstance()
        rewarded.setActivity(activity)
        idle()
        // canShow becomes true once idle() lets the load started by setActivity finish.
        assertTrue(rewarded.canShow())
        rewarded.show(rewardListener, activity)
        idle()
        assertEquals(1, rewards)
        assertEquals("Ad was dismissed.", logsOf("mRewardedAd").last())

        // Nothing left to show: it loads one instead.
        rewarded.show(rewardListener, activity)
        idle()
        // rewards stays at 1, and canShow turning true shows that the empty show call started a
        // load.
        assertEquals(1, rewards)
        assertTrue(rewarded.canShow())
    }

    @Test
    fun rewardedRules() {
        val rewarded = RewardedAds.getInstance()
        // A failed load shows nothing and does not block the next load.
        config.configEntity.rewardedAdId = "not-an-ad-unit"
        rewarded.setActivity(activity)
        idle()
        assertFalse(rewarded.canShow())
        config.configEntity.rewardedAdId = com.calnerel.entity.AdConfigEntity().rewardedAdId

        // One load at a time.
        rewarded.setActivity(activity)
        rewarded.setActivity(activity)
        idle()
        // Two setActivity calls before idle() give one load; the earlier failed load logged no
        // success.
        assertEquals(1, logsOf("mRewardedAd").count { it == "Ad was loaded." })

        // Loaded 2 hours ago: not shown.
        loadedHoursAgo(rewarded, "lastLoadTime", 2)
        assertFalse(rewarded.canShow())

        // Ads disabled: nothing loads.
        config.adsDisabled = true
        rewarded.show(rewardListener, activity)
        idle()
        config.adsDisabled = false
        // With loads off, nothing replaces the 2-hour-old ad, so canShow stays false and no reward
        // is counted.
        assertFalse(rewarded.canShow())
        assertEquals(0, rewards)
    }

    @Test
    fun nativeAdsLoadAllThenBindOne() {
        var loaded = 0
        // The callback fires once for the whole batch, not once per ad.
        NativeAds(activity, object : NativeAdCallback {
            override fun onAdsLoaded() {
                loaded++
            }
        }).loadAds()
        idle()
        assertEquals(1, loaded)
        // loadedAds is reached through the class, so it outlasts the instance that loaded it.
        assertEquals(TimeUtils.nativeAdCount, NativeAds.loadedAds.size)

        val ad = NativeAds.getRandomAd()
        val view = LayoutInflater.from(activity).inflate(R.layout.native_ad, null) as NativeAdView
        // populateAdView must fill the headline, media and call-to-action views and register the
        // ad on the view, as the four checks below expect.
        NativeAds.populateAdView(ad, view)
        assertEquals(ad.headline, (view.headlineView as TextView).text.toString())
        assertSame(ad.mediaContent, view.mediaView!!.mediaContent)
        assertEquals(ad.callToAction, (view.callToActionView as TextView).text.toString())
        assertSame(ad, view.nativeAd)
    }
}
