// Stand-in for com.applovin.sdk.AppLovinAd (the AppLovin SDK is not served): a loaded ad of a zone.
package com.applovin.sdk;

public class AppLovinAd {
    private final String zoneId;
    private final String type;

    public AppLovinAd(String zoneId, String type) {
        this.zoneId = zoneId;
        this.type = type;
    }

    public String getZoneId() {
        return zoneId;
    }

    /**
     * A String here; the SDK returns an AppLovinAdType.
     */
    public String getType() {
        return type;
    }
}
