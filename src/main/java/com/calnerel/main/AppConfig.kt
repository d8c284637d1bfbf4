/*
 * A lazy singleton; its first getInstance reads AppExtend.appContext, so that context must be set
 * before then.
 */
package com.calnerel.main

import android.content.Context
import com.calnerel.entity.AdConfigEntity

/**
 * Process-wide settings that the ad helpers read: the ad unit ids, the switch that stops ad loads
 * and the number of launches.
 */
class AppConfig private constructor() {
    var configEntity: AdConfigEntity = AdConfigEntity()
    var adsDisabled: Boolean = false

    /**
     * The app's launches so far, this one included. Kept in SharedPreferences and counted once per
     * process, when the settings are first read.
     */
    var launchCount: Int

    init {
        val preferences = AppExtend.appContext.getSharedPreferences("app_config", Context.MODE_PRIVATE)
        // For example, a stored 4 becomes 5 here and is written back; apply saves asynchronously,
        // and later assignments to launchCount are not saved.
        launchCount = preferences.getInt("launchCount", 0) + 1
        preferences.edit().putInt("launchCount", launchCount).apply()
    }

    companion object {
        /**
         * by lazy is synchronized by default, so concurrent first calls still create a single
         * instance.
         */
        private val INSTANCE: AppConfig by lazy { AppConfig() }

        fun getInstance(): AppConfig {
            return INSTANCE
        }
    }
}
