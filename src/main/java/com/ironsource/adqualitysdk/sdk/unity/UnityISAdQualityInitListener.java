package com.ironsource.adqualitysdk.sdk.unity;

/**
 * The C# side's init listener (an AndroidJavaProxy); the error comes as its number.
 */
public interface UnityISAdQualityInitListener {
    void adQualitySdkInitSuccess();

    void adQualitySdkInitFailed(int error, String errorMessage);
}
