/*
 * Completion signal for a whole batch of native ads; it carries no data.
 */
package ads

/**
 * Told by NativeAds once every requested native ad has arrived in NativeAds.loadedAds.
 */
interface NativeAdCallback {
    fun onAdsLoaded()
}
