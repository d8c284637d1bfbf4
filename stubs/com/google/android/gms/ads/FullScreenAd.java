/* Stand-in for the Google Mobile Ads SDK, an ad service: only the called members; see AdServer. */
package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Not part of the SDK: what the app open, interstitial and rewarded stand-ins share. A shown ad
 * reports that it showed at once and that the user closed it on the main looper's next turn; on a
 * finishing activity it reports at once that it failed to show.
 */
public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * An ad can be shown again and again here, unlike a real full-screen ad, which reports a
     * failure to show when reused.
     */
    protected void showFullScreen(Activity activity, Runnable beforeDismissal) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (activity.isFinishing() || activity.isDestroyed()) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError("The activity is finishing"));
            }
            return;
        }
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        AdServer.post(() -> {
            beforeDismissal.run();
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
