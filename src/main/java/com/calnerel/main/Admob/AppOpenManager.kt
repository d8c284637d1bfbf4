/*
 * Loads and shows one app open ad on the tracked foreground activity, keeping a loaded ad for up
 * to four hours. loadAd fills appOpenAd and loadTime from its asynchronous callback. isAdAvailable
 * combines those two fields, and showAdIfAvailable checks it on each ON_START. The activity
 * callbacks keep currentActivity updated, and the show callbacks set the companion's isAdShowing
 * flag, which every instance shares.
 */
package com.calnerel.main.Admob

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.calnerel.main.AppConfig
import com.calnerel.main.AppExtend
import com.calnerel.main.BuildConfig

import java.util.Date

import ads.InterstitialAds

class AppOpenManager(private val appExtend: AppExtend?) : LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private var TAG: String? = null
    private var adUnitId: String
    private var appOpenAd: AppOpenAd? = null

    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null

    private var currentActivity: Activity? = null

    private var loadTime: Long = 0

    init {
        if (BuildConfig.DEBUG) {
            adUnitId = "ca-app-pub-3940256099942544/3419835294"
        } else {
            adUnitId = "ca-app-pub-0000000000000000/0000000000"
        }
        TAG = AppOpenManager::class.java.getSimpleName()
    }

    fun loadAd() {
        if (isAdAvailable) {
            return
        }

        Log.i("AppOpenAds", adUnitId)
        // A failed load is only logged; the next call to loadAd or showAdIfAvailable is what tries
        // again.
        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                loadTime = Date().getTime()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Log.i("AppOpenAds", loadAdError.getMessage())
            }
        }

        val request = createAdRequest()

        // When appExtend is null no load ever starts, so no ad ever becomes available.
        if (appExtend != null) {
            AppOpenAd.load(appExtend, getAdUnitId(), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback!!)
        }
    }

    fun showAdIfAvailable() {
        // An unavailable ad starts a load before the launch-count and interstitial checks run.
        // Those checks therefore only hold back an ad that is already cached, and that ad stays
        // cached for a later start.
        if (isAdShowing || !isAdAvailable) {
            Log.d(TAG, "Can not show ad.")
            loadAd()
            return
        }

        // For example, a launchCount of 4 returns here and a launchCount of 5 goes on.
        if (AppConfig.getInstance().launchCount < 5) {
            return
        }

        if (InterstitialAds.getInstance().alreadyShown) {
            return
        }
        Log.d(TAG, "Will show ad.")
        // Dismissal and failure both drop the used ad and load a new one. Only dismissal clears
        // isAdShowing, because the flag is set only once the ad actually appears.
        val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                appOpenAd = null
                setAdShowing(false)

                loadAd()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                appOpenAd = null
                loadAd()
            }

            override fun onAdShowedFullScreenContent() {
                setAdShowing(true)
            }
        }
        if (appOpenAd != null) {
            appOpenAd!!.setFullScreenContentCallback(fullScreenContentCallback)
        }
        // With no tracked activity the callback is attached but nothing is shown, and the ad stays
        // cached.
        if (currentActivity != null) {
            if (appOpenAd != null) {
                appOpenAd!!.show(currentActivity!!)
            }
        }
    }

    private fun createAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /**
     * n is in hours. With n = 4 the limit is 14,400,000 ms, so an ad loaded 3 hours ago
     * (10,800,000 ms) passes and one loaded 5 hours ago fails.
     */
    private fun wasLoadedWithin(n: Long): Boolean {
        val dateDifference = Date().getTime() - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * n
    }

    fun getAdUnitId(): String {
        return adUnitId
    }

    val isAdAvailable: Boolean
        get() = appOpenAd != null && wasLoadedWithin(4)

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Any destroyed activity clears the reference, even one other than the recorded activity.
        currentActivity = null;
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    /**
     * Start and resume both record the activity, so the ad is shown on whichever activity started
     * or resumed last.
     */
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        showAdIfAvailable()
    }

    companion object {
        private var isAdShowing: Boolean = false

        fun setAdShowing(adShowing: Boolean) {
            isAdShowing = adShowing
        }
    }
}
