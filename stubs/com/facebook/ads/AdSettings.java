/* Stand-in for the Audience Network SDK, an ad service: only the called members, no network. */
package com.facebook.ads;

public class AdSettings {
    /**
     * The options are ignored, unlike the real SDK, which records them.
     */
    public static void setDataProcessingOptions(String[] options) {
    }
}
