// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd (play-services-ads is not served): loads by the fill rule in StandIn; a show reports showed, impression, paid event, the earned reward, dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.internal.LoadedAd;
import com.google.android.gms.ads.internal.StandIn;

public class RewardedAd extends LoadedAd {
    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        LoadedAd.load(adUnitId, callback, RewardedAd::new);
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        StandIn.showFullScreen(getFullScreenContentCallback(), getOnPaidEventListener(), value,
                () -> rewardListener.onUserEarnedReward(new RewardItem()));
    }
}
