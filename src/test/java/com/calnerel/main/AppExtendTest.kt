/*
 * Tests the application class: the shared context and request queue it sets up, Mobile Ads
 * initialisation, the low-memory flag, and the app-open ad shown when the app returns to the
 * foreground. Log messages under the tag AppExtend are how each step is observed.
 */
package com.calnerel.main

import androidx.startup.InitializationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppExtendTest {
    private val app = RuntimeEnvironment.getApplication() as AppExtend

    @Test
    fun startSetsUpTheSharedStateAndReportsLowMemory() {
        assertSame(app.applicationContext, AppExtend.appContext)
        assertNotNull(AppExtend.getRequestQueue())
        // Initialisation reports back on the main looper, so its log is checked after idle().
        idle()
        assertTrue("Mobile Ads initialised", logsOf("AppExtend").contains("Init success"))
        assertFalse(AppExtend.isLowMemory)
        app.onLowMemory()
        assertTrue(AppExtend.isLowMemory)
    }

    @Test
    fun comingToTheForegroundShowsTheLoadedAppOpenAd() {
        // Initialises ProcessLifecycleOwner so foreground and background events reach the app.
        Robolectric.buildContentProvider(InitializationProvider::class.java).create()
        // The first start finds no ad and loads one.
        val controller = Robolectric.buildActivity(PlayerActivity::class.java).setup()
        idle()
        // Filtering out the init log leaves just the app-open sequence, wherever the init log
        // falls.
        assertEquals(listOf("The app open ad is not ready yet.", "onAdLoaded."),
            logsOf("AppExtend").filter { it != "Init success" })
        // A debug build keeps the test ad unit and says what happened in a toast.
        assertEquals("/6499/example/app-open", app.adUnitId)
        assertEquals("onAdLoaded", ShadowToast.getTextOfLatestToast())

        // Pause, wait past ProcessLifecycleOwner's background delay, then stop and restart, so the
        // app counts as coming back to the foreground.
        controller.pause()
        idle(1000)
        controller.stop()
        controller.restart()
        assertEquals("onAdShowedFullScreenContent.", logsOf("AppExtend").last())
        // The user closes it, and the next one loads.
        idle()
        assertEquals(listOf("onAdDismissedFullScreenContent.", "onAdLoaded."), logsOf("AppExtend").takeLast(2))
    }

    @Test
    fun showAdIfAvailableCompletesAtOnceWithoutAFreshAd() {
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        var completed = 0
        val listener = object : AppExtend.OnShowAdCompleteListener {
            override fun onAdComplete() {
                completed++
            }
        }
        // Nothing is loaded yet, so the listener hears synchronously, before idle().
        app.showAdIfAvailable(activity, listener)
        assertEquals(1, completed)
        idle()

        // Now an ad is loaded, and the listener waits for its dismissal, which idle() runs.
        app.showAdIfAvailable(activity, listener)
        assertEquals("The shown ad completes when dismissed", 1, completed)
        idle()
        assertEquals(2, completed)

        // The reloaded ad, 4 hours old, is not shown.
        val manager = AppExtend::class.java.getDeclaredField("appOpenAdManager")
        manager.isAccessible = true
        loadedHoursAgo(manager.get(app), "loadTime", 4)
        app.showAdIfAvailable(activity, listener)
        assertEquals(3, completed)
        assertEquals("The app open ad is not ready yet.", logsOf("AppExtend").last())
    }
}
