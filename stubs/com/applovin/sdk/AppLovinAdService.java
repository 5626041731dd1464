// Stand-in for com.applovin.sdk.AppLovinAdService (the AppLovin SDK is not served): loads the next ad of a zone (fill rule in StandIn).
package com.applovin.sdk;

import com.applovin.impl.sdk.StandIn;

public class AppLovinAdService {
    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        StandIn.post(() -> {
            if (StandIn.fills(zoneId)) {
                listener.adReceived(new AppLovinAd(zoneId, "REGULAR"));
            } else {
                listener.failedToReceiveAd(StandIn.NO_FILL);
            }
        });
    }
}
