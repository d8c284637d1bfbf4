/* Stand-in for the Google Mobile Ads SDK, an ad service: only the called members; see AdServer. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // This completes on the next main-looper turn with nothing started, whereas the real SDK
        // first starts its adapters.
        AdServer.post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }
}
