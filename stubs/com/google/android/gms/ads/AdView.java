// Stand-in for com.google.android.gms.ads.AdView (play-services-ads is not served): a banner view that loads its ad unit (fill rule in StandIn) and reports an impression and its paid event when attached to a window.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.internal.StandIn;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private AdValue value;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * The request is ignored and neither the size nor the unit id is checked. The real AdView
     * throws IllegalStateException when either is unset, and it renders the ad it loads.
     */
    public void loadAd(AdRequest request) {
        StandIn.post(() -> {
            if (StandIn.fills(adUnitId)) {
                value = new AdValue(AdValue.PRECISION_TYPE_ESTIMATED, "USD", StandIn.VALUE_MICROS);
                responseInfo = new ResponseInfo(value,
                        new AdapterResponseInfo("AdMob Network", "com.google.ads.mediation.admob.AdMobAdapter"));
                if (adListener != null) adListener.onAdLoaded();
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(
                        new LoadAdError(StandIn.NO_FILL, "No fill.", "com.google.android.gms.ads", null, null));
            }
        });
    }

    public void destroy() {
        adListener = null;
        onPaidEventListener = null;
        responseInfo = null;
        value = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (value == null) return;
        AdValue shown = value;
        StandIn.post(() -> {
            if (adListener != null) adListener.onAdImpression();
            if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(shown);
        });
    }
}
