// Stand-in base shared by the MAX full-screen ad stand-ins (AppLovin MAX is not served): loads an ad unit (fill rule in StandIn) and shows it: displayed, revenue paid, clicked when the user taps it, hidden.
package com.applovin.impl.sdk;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

public abstract class MaxFullscreenAd {
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    protected MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public boolean isReady() {
        return ad != null;
    }

    /**
     * Fill depends only on the id, with no request, unlike MAX, which asks AppLovin's servers for
     * an ad.
     */
    public void loadAd() {
        StandIn.post(() -> {
            if (StandIn.fills(adUnitId)) {
                ad = new MaxAd(adUnitId, "AppLovin", StandIn.REVENUE);
                if (listener != null) listener.onAdLoaded(ad);
            } else if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new MaxError(StandIn.NO_FILL, "No Fill"));
            }
        });
    }

    public void destroy() {
        ad = null;
        listener = null;
        revenueListener = null;
    }

    /**
     * Nothing is drawn here: the callbacks alone are played, whereas MAX opens a full-screen ad.
     */
    protected void show() {
        MaxAd shown = ad;
        ad = null;
        StandIn.post(() -> {
            if (listener == null) return;
            if (shown == null) {
                listener.onAdDisplayFailed(new MaxAd(adUnitId, "AppLovin", 0), new MaxError(-24, "Ad not ready"));
                return;
            }
            listener.onAdDisplayed(shown);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
            onShown(shown);
            if (StandIn.tapped()) listener.onAdClicked(shown);
            listener.onAdHidden(shown);
        });
    }

    /** Called between the impression and the dismissal. */
    protected void onShown(MaxAd ad) {
    }

    protected MaxAdListener getListener() {
        return listener;
    }
}
