// Stand-in for the ironSource AdQuality SDK (not served here): the reasons an initialization fails, with the number sent to C#.
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityInitError {
    ILLEGAL_APP_KEY(2);

    private final int value;

    ISAdQualityInitError(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
