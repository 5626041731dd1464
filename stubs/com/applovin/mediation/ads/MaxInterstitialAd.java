// Stand-in for com.applovin.mediation.ads.MaxInterstitialAd (AppLovin MAX is not served): see MaxFullscreenAd.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.sdk.MaxFullscreenAd;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public void showAd(Activity activity) {
        show();
    }

    public void showAd(String placement, Activity activity) {
        show();
    }
}
