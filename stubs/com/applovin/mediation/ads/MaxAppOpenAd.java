// Stand-in for com.applovin.mediation.ads.MaxAppOpenAd (AppLovin MAX is not served): see MaxFullscreenAd.
package com.applovin.mediation.ads;

import com.applovin.impl.sdk.MaxFullscreenAd;

public class MaxAppOpenAd extends MaxFullscreenAd {
    public MaxAppOpenAd(String adUnitId) {
        super(adUnitId);
    }

    public void showAd() {
        show();
    }

    public void showAd(String placement) {
        show();
    }
}
