package com.calnerel.main

import android.app.Activity
import android.view.View

/**
 * Banner helper that BannerAds creates for each load, for the given activity and an optional
 * close view.
 */
class Helper(private val activity: Activity?, private val closeView: View?)
