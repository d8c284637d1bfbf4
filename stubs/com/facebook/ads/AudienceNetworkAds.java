/* Stand-in for the Audience Network SDK, an ad service: only the called members, no network. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * This does nothing, unlike the real SDK, which starts initializing Audience Network.
     */
    public static void initialize(Context context) {
    }
}
