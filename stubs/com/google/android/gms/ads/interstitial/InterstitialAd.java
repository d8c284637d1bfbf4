/* Stand-in for the Google Mobile Ads SDK, an ad service: only the called members; see AdServer. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdServer;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
        // Only the ad unit id decides the answer; the real SDK fetches an ad with the request.
        AdServer.load(adUnitId, new InterstitialAd(), callback);
    }

    public void show(Activity activity) {
        showFullScreen(activity, () -> { });
    }
}
