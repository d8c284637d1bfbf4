/*
 * Sets up the application process: the ad SDKs, a shared Volley queue, static app state, and a
 * single app open ad manager. onCreate registers this object for activity callbacks and as a
 * process lifecycle observer, then creates AppOpenAdManager. The manager holds one cached ad, a
 * loading flag and a load time. On each ON_START it is asked to show its ad on the last recorded
 * activity. Dismissal, failure and a missing ad all lead back into loadAd, so a new ad is fetched
 * after each attempt. The isShowingFullScreen flag is read both by showAd and by
 * onActivityStarted.
 */
package com.calnerel.main

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.initialization.InitializationStatus

import java.util.Date

class AppExtend : MultiDexApplication(), LifecycleObserver, Application.ActivityLifecycleCallbacks {
    val TAG: String = "AppExtend"
    /**
     * Debug builds use this value as is; release builds overwrite it from the app config before
     * every load.
     */
    var adUnitId: String = "/6499/example/app-open"
    private lateinit var appOpenAdManager: AppOpenAdManager

    private var currentActivity: Activity? = null

    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        // Companion state lives for the whole process. onCreate therefore resets the activity
        // counter and publishes the application context and request queue for static callers.
        activityCount = 0
        appContext = applicationContext
        requestQueue = Volley.newRequestQueue(applicationContext)
        registerActivityLifecycleCallbacks(this)
        AdSettings.setDataProcessingOptions(arrayOf<String>())

        MobileAds.initialize(this) { initializationStatus ->
            logInitSuccess(initializationStatus)
        }

        AudienceNetworkAds.initialize(this)

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // Created last. Activity callbacks only arrive after onCreate returns, so
        // onActivityStarted can safely read this lateinit field.
        appOpenAdManager = AppOpenAdManager()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Nothing in this class resets the flag, so isLowMemory stays true once it has been set.
        lowMemory = true
    }

    inner class AppOpenAdManager {
        private var appOpenAd: AppOpenAd? = null
        /**
         * Blocks a second load while one is pending; both load callbacks clear it.
         */
        private var isLoading = false

        /**
         * Whether the ad is currently showing fullscreen.
         */
        var isShowingFullScreen = false

        private var loadTime: Long = 0

        fun loadAd(context: Context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoading || isAdAvailable()) {
                return
            }

            // In release builds adUnitId is replaced from configEntity.appOpenId before each load,
            // so a changed config value takes effect on the next load.
            if (!BuildConfig.DEBUG) {
                // Ad unit id from the app config
                val parameter = AppConfig.getInstance().configEntity.appOpenId
                this@AppExtend.adUnitId = parameter
            }

            // Set before the asynchronous load so that calls arriving in the meantime return
            // early.
            isLoading = true
            val request = AdManagerAdRequest.Builder().build()
            AppOpenAd.load(
                context, this@AppExtend.adUnitId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(ad: AppOpenAd) {
                        appOpenAd = ad
                        isLoading = false
                        loadTime = Date().getTime()
                        Log.d(this@AppExtend.TAG, "onAdLoaded.")

                        if (BuildConfig.DEBUG) {
                            Toast.makeText(context, "onAdLoaded", Toast.LENGTH_SHORT).show()
                        }
                    }

                    // A failed load leaves appOpenAd unchanged and only clears isLoading. The next
                    // showAd call or foreground event retries through loadAd.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        isLoading = false
                        if (BuildConfig.DEBUG) {
                            Log.d(
                                this@AppExtend.TAG,
                                "onAdFailedToLoad: " + loadAdError.getMessage()
                            )
                        }
                    }
                })
        }

        fun showAdIfAvailable(activity: Activity) {
            // Passes a listener that does nothing, for callers that have nothing to continue after
            // the ad.
            showAd(activity, object : OnShowAdCompleteListener {
                override fun onAdComplete() {
                }
            })
        }

        /**
         * Shows the ad if one isn't already showing.
         *
         * @param activity             the activity that shows the app open ad
         * @param onShowAdCompleteListener the listener to be notified when an app open ad is complete
         */
        fun showAd(activity: Activity, onShowAdCompleteListener: OnShowAdCompleteListener) {
            // If the app open ad is already showing, do not show the ad again.
            if (isShowingFullScreen) {
                Log.d(TAG, "The app open ad is already showing.")
                return
            }

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable()) {
                Log.d(TAG, "The app open ad is not ready yet.")
                // The listener is told the ad is complete at once, so the caller can go on without
                // waiting for a load.
                onShowAdCompleteListener.onAdComplete()
                loadAd(activity)
                return
            }
            Log.d(TAG, "Will show ad.")
            // Dismissal and failure both clear appOpenAd and isShowingFullScreen, notify the
            // caller, then reload using the same activity as context. onAdShowedFullScreenContent
            // changes no state.
            appOpenAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null
                    isShowingFullScreen = false
                    Log.d(TAG, "onAdDismissedFullScreenContent.")
                    if (BuildConfig.DEBUG) {
                        Toast.makeText(activity, "onAdDismissedFullScreenContent", Toast.LENGTH_SHORT)
                            .show()
                    }

                    onShowAdCompleteListener.onAdComplete()
                    loadAd(activity)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when fullscreen content failed to show.
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null
                    isShowingFullScreen = false
                    Log.d(TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage())
                    if (BuildConfig.DEBUG) {
                        Toast.makeText(activity, "onAdFailedToShowFullScreenContent", Toast.LENGTH_SHORT)
                            .show()
                    }

                    onShowAdCompleteListener.onAdComplete()
                    loadAd(activity)
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "onAdShowedFullScreenContent.")
                    if (BuildConfig.DEBUG) {
                        Toast.makeText(activity, "onAdShowedFullScreenContent", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            })
            // Set before show so that a second showAd call returns early. It also means
            // onActivityStarted skips recording any activity started while the ad is coming up.
            isShowingFullScreen = true
            appOpenAd!!.show(activity)
        }

        /**
         * Check if ad exists and can be shown.
         */
        private fun isAdAvailable(): Boolean {
            // Ads older than four hours count as unavailable. With loadTime 14,400,000 ms behind
            // now the check fails; at 14,399,999 ms it passes.
            return appOpenAd != null && wasLoadedWithin(4)
        }

        private fun wasLoadedWithin(n: Long): Boolean {
            val dateDifference = Date().getTime() - loadTime
            val numMilliSecondsPerHour: Long = 3600000
            return dateDifference < numMilliSecondsPerHour * n
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        // Activities started while an ad is full screen are not recorded. currentActivity
        // therefore keeps the last activity started before the ad appeared.
        if (!appOpenAdManager.isShowingFullScreen) {
            currentActivity = activity
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    interface OnShowAdCompleteListener {
        fun onAdComplete()
    }

    /**
     * Public entry point that lets an activity ask for a show and be told through the listener
     * when it may continue.
     */
    fun showAdIfAvailable(activity: Activity, onShowAdCompleteListener: OnShowAdCompleteListener) {
        appOpenAdManager.showAd(activity, onShowAdCompleteListener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground.
        if (currentActivity != null) {
            appOpenAdManager.showAdIfAvailable(currentActivity!!)
        }
    }

    companion object {
        lateinit var appContext: Context
        private var requestQueue: RequestQueue? = null
        private var lowMemory = false
        private var activityCount = 0

        private fun logInitSuccess(status: InitializationStatus) {
            Log.i("AppExtend", "Init success")
        }

        val isLowMemory: Boolean
            get() = lowMemory

        @JvmStatic
        fun getRequestQueue(): RequestQueue? {
            return requestQueue
        }

        fun decrementActivityCount() {
            // The counter has no lower bound; it stays meaningful only if every decrement follows
            // a matching increment.
            activityCount = activityCount - 1
        }

        fun incrementActivityCount() {
            activityCount = activityCount + 1
        }
    }

}
