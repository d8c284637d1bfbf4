/*
 * Constants shared by the player's broadcasts and the native ad loads, plus an age test on
 * wall-clock timestamps.
 */
package com.calnerel.main

import java.util.Date

object TimeUtils {
    /** Action of the notification's control broadcasts (extra "status"). */
    const val CONTROL_ACTION = "com.minyue.geminggequ.CONTROL_ACTION"

    /** Action of the player's state broadcasts. */
    const val PLAY_STATE_ACTION = "com.minyue.geminggequ.PLAY_STATE_ACTION"

    /** How many native ads one NativeAds load asks for. */
    const val nativeAdCount = 3

    /**
     * Whether loadTime (wall-clock milliseconds) lies less than the given hours ago.
     */
    fun isRecent(hours: Int, loadTime: Long): Boolean {
        // Long arithmetic keeps the product from overflowing; for example, hours 4 allows
        // 14,400,000 ms, so a time 3 hours old counts as recent.
        return Date().time - loadTime < 3600000L * hours
    }
}
