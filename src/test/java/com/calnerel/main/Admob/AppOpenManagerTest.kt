/*
 * Tests when AppOpenManager shows its ad. It refuses at launch 4 and shows at launch 5, never
 * while an interstitial is marked shown or another ad is showing, and it reloads after a show or a
 * failed show.
 */
package com.calnerel.main.Admob

import ads.InterstitialAds
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import com.calnerel.main.AppConfig
import com.calnerel.main.AppExtend
import com.calnerel.main.PlayerActivity
import com.calnerel.main.idle
import com.calnerel.main.logsOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppOpenManagerTest {
    private val app = RuntimeEnvironment.getApplication() as AppExtend

    /**
     * Registering as activity lifecycle callbacks lets the manager follow activities, so it
     * happens before any activity is built.
     */
    private fun registeredManager(): AppOpenManager {
        val manager = AppOpenManager(app)
        app.registerActivityLifecycleCallbacks(manager)
        return manager
    }

    @Test
    fun fifthLaunchShowsTheAdWhenTheAppComesToTheForeground() {
        val manager = registeredManager()
        // Observing the process lifecycle makes the manager react when the app returns to the
        // foreground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(manager)
        // androidx.startup's provider initialises ProcessLifecycleOwner so its events are
        // dispatched.
        Robolectric.buildContentProvider(InitializationProvider::class.java).create()
        // Set in memory only; the stored count is left untouched.
        AppConfig.getInstance().launchCount = 5
        val controller = Robolectric.buildActivity(PlayerActivity::class.java).setup()
        idle()
        assertTrue(manager.isAdAvailable)

        controller.pause()
        // Waiting past ProcessLifecycleOwner's delay lets it report the app as backgrounded, so
        // the restart counts as a return to the foreground.
        idle(1000)
        controller.stop()
        controller.restart()
        assertEquals("Will show ad.", logsOf("AppOpenManager").last())
        idle()
        assertTrue("dismissed, and the next one loaded", manager.isAdAvailable)
    }

    @Test
    fun showsNothingBeforeTheFifthLaunchOrOverAnotherAd() {
        val manager = registeredManager()
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        // No ad has loaded yet, so the call refuses and starts a load, as the check after idle()
        // shows.
        manager.showAdIfAvailable()
        assertEquals(listOf("Can not show ad."), logsOf("AppOpenManager"))
        idle()
        assertTrue(manager.isAdAvailable)

        AppConfig.getInstance().launchCount = 4
        manager.showAdIfAvailable()
        AppConfig.getInstance().launchCount = 5
        InterstitialAds.getInstance().alreadyShown = true
        manager.showAdIfAvailable()
        InterstitialAds.getInstance().alreadyShown = false
        AppOpenManager.setAdShowing(true)
        manager.showAdIfAvailable()
        AppOpenManager.setAdShowing(false)
        assertFalse(logsOf("AppOpenManager").contains("Will show ad."))
        assertEquals("Can not show ad.", logsOf("AppOpenManager").last())

        // An ad that fails to show is dropped and a fresh one loads.
        activity.finish()
        manager.showAdIfAvailable()
        assertFalse(manager.isAdAvailable)
        idle()
        assertTrue(manager.isAdAvailable)
    }
}
