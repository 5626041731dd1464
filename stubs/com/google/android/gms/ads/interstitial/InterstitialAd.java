// Stand-in for com.google.android.gms.ads.interstitial.InterstitialAd (play-services-ads is not served): loads by the fill rule in StandIn; a show reports showed, impression, paid event, dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.internal.LoadedAd;
import com.google.android.gms.ads.internal.StandIn;

public class InterstitialAd extends LoadedAd {
    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        LoadedAd.load(adUnitId, callback, InterstitialAd::new);
    }

    public void show(Activity activity) {
        StandIn.showFullScreen(getFullScreenContentCallback(), getOnPaidEventListener(), value, null);
    }
}
