/*
 * Places a single anchored adaptive banner inside a caller-supplied LinearLayout. loadBanner makes
 * the container visible and builds a fresh AdView with the configured banner unit id and a size
 * derived from the width. It then makes that view the container's only child and requests an ad. A
 * failed load drops the held reference without destroying or removing the view, so a later call
 * has no earlier banner to destroy.
 */
package ads

import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.calnerel.main.AppConfig
import com.calnerel.main.Helper

/**
 * Loads one adaptive banner into the given container. Calling loadBanner again destroys and
 * replaces the previous banner.
 */
class BannerAds(activity: Activity, llAds: LinearLayout) {
    private val tag = "SearchFrag"
    private var settings: AppConfig?
    private var activity: Activity? = null
    private var container: LinearLayout? = null
    private var bannerView: AdView? = null
    private var helper: Helper? = null

    init {
        settings = AppConfig.getInstance()
        this.activity = activity
        this.container = llAds
    }

    /**
     * Converts the container width from pixels to dp for the adaptive size. Before layout the
     * container reports a width of 0, so the screen width is used instead: for example, 1080 px at
     * density 2.75 gives 392 dp.
     */
    private fun createAdSize(): AdSize {
        val display =
            activity!!.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var widthPixels = container!!.width.toFloat()
        widthPixels =
            if (widthPixels == 0f) outMetrics.widthPixels.toFloat() else widthPixels
        val adWidth = (widthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            activity!!,
            adWidth
        )
    }

    // Loads an adaptive banner into the container; close, edit and height are not used.
    fun loadBanner(close: View?, edit: Boolean, height: Float) {
        helper = Helper(activity, null)
        container?.setVisibility(View.VISIBLE)

        // The earlier banner is destroyed before its reference is replaced by the new AdView.
        bannerView?.destroy()
        bannerView = activity?.let { AdView(it) }
        val adunit = AppConfig.getInstance().configEntity.getBannerAdId()
        Log.i(tag, "Banner ID:${adunit}")
        bannerView?.adUnitId = adunit
        bannerView?.setAdSize(createAdSize())
        val adRequest = AdRequest.Builder().build()
        // Clearing first keeps exactly one banner in the container across repeated calls.
        container?.removeAllViews()
        container?.addView(bannerView)
        bannerView?.loadAd(adRequest)
        bannerView?.adListener = object : com.google.android.gms.ads.AdListener() {
            override fun onAdLoaded() {
                Log.i(tag, "banner loaded")
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                setBannerView(null)
                Log.e("list banner load error", loadAdError.message + "")
            }
        }
    }

    fun setBannerView(bannerView: AdView?) {
        this.bannerView = bannerView
    }


}
