/* Stand-in for the Google Mobile Ads SDK, an ad service: only the called members; see AdServer. */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
