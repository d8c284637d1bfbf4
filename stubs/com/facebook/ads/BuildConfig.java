/*
 * Stand-in for the Audience Network SDK (an ad service, not rebuilt here): only the members that
 * the app calls. It makes no network request.
 */
package com.facebook.ads;

/** The SDK's own build: a release build. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
