// Stand-in for com.google.android.gms.ads.appopen.AppOpenAd (play-services-ads is not served): loads by the fill rule in StandIn; a show reports showed, impression, paid event, dismissed.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.internal.LoadedAd;
import com.google.android.gms.ads.internal.StandIn;

public class AppOpenAd extends LoadedAd {
    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        LoadedAd.load(adUnitId, callback, AppOpenAd::new);
    }

    public void show(Activity activity) {
        StandIn.showFullScreen(getFullScreenContentCallback(), getOnPaidEventListener(), value, null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
