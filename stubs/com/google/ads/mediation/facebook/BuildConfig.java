// Stand-in for the BuildConfig of the Meta Audience Network adapter of Google Mobile Ads mediation (com.google.ads.mediation:facebook), not served.
package com.google.ads.mediation.facebook;

public final class BuildConfig {
    public static final String ADAPTER_VERSION = "6.18.0.0";
}
