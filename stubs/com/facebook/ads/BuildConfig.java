// Stand-in for the BuildConfig of the Meta Audience Network SDK (com.facebook.android:audience-network-sdk), not served.
package com.facebook.ads;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "6.18.0";
}
