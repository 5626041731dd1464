// Stand-in for the ironSource AdQuality SDK (not served here): mediation networks, by the number C# sends.
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityMediationNetwork {
    UNKNOWN, LEVEL_PLAY, ADMOB, MAX, DT_FAIR_BID, SELF_MEDIATED, OTHER;

    public static ISAdQualityMediationNetwork fromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
    }
}
