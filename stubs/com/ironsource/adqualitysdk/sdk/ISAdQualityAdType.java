// Stand-in for the ironSource AdQuality SDK (not served here): ad types, by the number C# sends.
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityAdType {
    UNKNOWN, RICH_MEDIA, INTERSTITIAL, APP_OPEN, OFFER_WALL, REWARDED_VIDEO, NATIVE_AD, BANNER;

    public static ISAdQualityAdType fromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
    }
}
