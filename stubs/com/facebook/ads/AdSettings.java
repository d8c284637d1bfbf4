/*
 * Stand-in for the Audience Network SDK (an ad service, not rebuilt here): only the members that
 * the app calls. It makes no network request.
 */
package com.facebook.ads;

public class AdSettings {
    private static String[] dataProcessingOptions = new String[0];

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }
}
