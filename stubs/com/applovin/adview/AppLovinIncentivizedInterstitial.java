// Stand-in for com.applovin.adview.AppLovinIncentivizedInterstitial (the AppLovin SDK is not served): preloads a rewarded ad of a zone (fill rule in StandIn) and shows it: displayed, played in full, reward verified, hidden.
package com.applovin.adview;

import android.app.Activity;

import com.applovin.impl.sdk.StandIn;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.Collections;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private AppLovinAd ad;

    public AppLovinIncentivizedInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void preload(AppLovinAdLoadListener listener) {
        StandIn.post(() -> {
            if (StandIn.fills(zoneId)) {
                ad = new AppLovinAd(zoneId, "INCENTIVIZED");
                if (listener != null) listener.adReceived(ad);
            } else if (listener != null) {
                listener.failedToReceiveAd(StandIn.NO_FILL);
            }
        });
    }

    public void show(Activity activity,
                     AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener videoListener,
                     AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        AppLovinAd shown = ad;
        if (shown == null) return;
        ad = null;
        // The activity is ignored and nothing appears: the callbacks below fire together in one
        // post, while the real SDK shows the ad and reports them as the user watches it.
        StandIn.post(() -> {
            if (displayListener != null) displayListener.adDisplayed(shown);
            if (videoListener != null) videoListener.videoPlaybackBegan(shown);
            if (rewardListener != null) rewardListener.userRewardVerified(shown, Collections.emptyMap());
            if (videoListener != null) videoListener.videoPlaybackEnded(shown, 100.0, true);
            if (displayListener != null) displayListener.adHidden(shown);
        });
    }
}
