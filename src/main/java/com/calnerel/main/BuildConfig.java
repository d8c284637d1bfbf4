/**
 * As an Android debug build generates it.
 */
package com.calnerel.main;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
