// Stand-in for the ironSource AdQuality SDK (not served here): which device id the SDK may use.
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityDeviceIdType {
    NONE, GAID
}
