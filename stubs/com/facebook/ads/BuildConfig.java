/* Stand-in for the Audience Network SDK, an ad service: only the called members, no network. */
package com.facebook.ads;

/** The SDK's own build: a release build. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
