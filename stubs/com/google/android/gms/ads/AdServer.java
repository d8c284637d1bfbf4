/* Stand-in for the Google Mobile Ads SDK, an ad service: only the called members; see AdServer. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Not part of the SDK: how the stand-in answers. It makes no network request: a load succeeds when
 * the ad unit id has the form ca-app-pub-<digits>/<digits>, or /<network code>/<path> for Ad
 * Manager, and fails otherwise; every load's answer arrives on the main looper.
 */
public final class AdServer {
    private AdServer() {
    }

    /** Null for a well-formed ad unit id, else the error that a load reports. */
    public static LoadAdError check(String adUnitId) {
        // Unlike the real SDK, which asks its servers, the id alone decides here: ca-app-pub-1/2
        // and /6499/a.b pass, and ca-app-pub-1 fails.
        if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+|/\\d+(/[\\w.-]+)+")) {
            return null;
        }
        return new LoadAdError("Invalid ad unit id: " + adUnitId);
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static <AdT> void load(String adUnitId, AdT ad, AdLoadCallback<AdT> callback) {
        LoadAdError error = check(adUnitId);
        post(() -> {
            if (error == null) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(error);
            }
        });
    }
}
