// Stand-in for com.applovin.mediation.ads.MaxRewardedAd (AppLovin MAX is not served): see MaxFullscreenAd; a show also rewards the user.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.sdk.MaxFullscreenAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends MaxFullscreenAd {
    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId) {
        // Returns a new object on each call, unlike MAX, which returns one shared instance per ad
        // unit id.
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        super.setListener(listener);
    }

    public void showAd(Activity activity) {
        show();
    }

    public void showAd(String placement, Activity activity) {
        show();
    }

    @Override
    protected void onShown(MaxAd ad) {
        if (getListener() instanceof MaxRewardedAdListener) {
            ((MaxRewardedAdListener) getListener()).onUserRewarded(ad, new MaxReward());
        }
    }
}
