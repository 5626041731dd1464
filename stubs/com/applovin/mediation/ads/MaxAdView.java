// Stand-in for com.applovin.mediation.ads.MaxAdView (AppLovin MAX is not served): a banner view that loads its ad unit (fill rule in StandIn), reports revenue when attached to a window and a click when tapped.
package com.applovin.mediation.ads;

import android.widget.FrameLayout;

import com.applovin.impl.sdk.StandIn;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat adFormat;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private String placement;
    private boolean autoRefresh = true;
    private MaxAd ad;

    /** Like MAX 13, needs no Context: it uses the application context the SDK was created with. */
    public MaxAdView(String adUnitId, MaxAdFormat adFormat) {
        super(StandIn.context());
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void loadAd() {
        StandIn.post(() -> {
            if (listener == null) return;
            if (StandIn.fills(adUnitId)) {
                ad = new MaxAd(adUnitId, "AppLovin", StandIn.REVENUE);
                listener.onAdLoaded(ad);
            } else {
                listener.onAdLoadFailed(adUnitId, new MaxError(StandIn.NO_FILL, "No Fill"));
            }
        });
    }

    public void destroy() {
        ad = null;
        listener = null;
        revenueListener = null;
    }

    /** A tap on the shown ad: MAX reports the click. */
    @Override
    public boolean performClick() {
        if (ad != null && listener != null) listener.onAdClicked(ad);
        return super.performClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MaxAd shown = ad;
        if (shown != null && revenueListener != null) {
            MaxAdRevenueListener revenue = revenueListener;
            StandIn.post(() -> revenue.onAdRevenuePaid(shown));
        }
    }
}
