/*
 * Stand-in for the Audience Network SDK (an ad service, not rebuilt here): only the members that
 * the app calls. It makes no network request.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
