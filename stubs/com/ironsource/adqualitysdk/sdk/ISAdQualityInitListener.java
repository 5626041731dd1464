// Stand-in for the ironSource AdQuality SDK (not served here): the initialization callback.
package com.ironsource.adqualitysdk.sdk;

public interface ISAdQualityInitListener {
    void adQualitySdkInitSuccess();

    void adQualitySdkInitFailed(ISAdQualityInitError error, String message);
}
