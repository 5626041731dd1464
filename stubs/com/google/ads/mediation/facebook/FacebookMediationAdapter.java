// Stand-in for the Meta Audience Network adapter of Google Mobile Ads mediation (com.google.ads.mediation:facebook), not served: only the member the debugging suite touches.
package com.google.ads.mediation.facebook;

public class FacebookMediationAdapter {
    public static final String TAG = FacebookMediationAdapter.class.getSimpleName();
}
