// Stand-in for com.applovin.adview.AppLovinAdView (the AppLovin SDK is not served): a banner view that loads the next ad of its zone
// (fill rule in StandIn) and reports it displayed when attached to a window.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.impl.sdk.StandIn;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends FrameLayout {
    private final AppLovinAdSize adSize;
    private final String zoneId;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd ad;

    public AppLovinAdView(AppLovinAdSize adSize, String zoneId, Context context) {
        super(context);
        this.adSize = adSize;
        this.zoneId = zoneId;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /**
     * This stub never calls this listener, while the real view reports ad taps to it.
     */
    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    /**
     * Fill comes from StandIn.fills here and nothing is drawn, while the real view fetches an ad
     * from the network and renders it.
     */
    public void loadNextAd() {
        StandIn.post(() -> {
            if (StandIn.fills(zoneId)) {
                ad = new AppLovinAd(zoneId, "REGULAR");
                if (loadListener != null) loadListener.adReceived(ad);
            } else if (loadListener != null) {
                loadListener.failedToReceiveAd(StandIn.NO_FILL);
            }
        });
    }

    public void destroy() {
        ad = null;
        loadListener = null;
        displayListener = null;
        clickListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppLovinAd shown = ad;
        if (shown == null) return;
        StandIn.post(() -> {
            if (displayListener != null) displayListener.adDisplayed(shown);
        });
    }
}
