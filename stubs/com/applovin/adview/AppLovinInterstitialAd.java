// Stand-in for com.applovin.adview.AppLovinInterstitialAd (the AppLovin SDK is not served): shows a loaded ad, reporting displayed, clicked when the user taps it, then hidden.
package com.applovin.adview;

import com.applovin.impl.sdk.StandIn;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAd {
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    public static AppLovinInterstitialAd create() {
        return new AppLovinInterstitialAd();
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void showAndRender(AppLovinAd ad) {
        StandIn.post(() -> {
            if (displayListener != null) displayListener.adDisplayed(ad);
            if (StandIn.tapped() && clickListener != null) clickListener.adClicked(ad);
            if (displayListener != null) displayListener.adHidden(ad);
        });
    }
}
