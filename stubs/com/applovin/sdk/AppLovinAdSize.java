// Stand-in for com.applovin.sdk.AppLovinAdSize (the AppLovin SDK is not served): the banner sizes.
package com.applovin.sdk;

/**
 * Banner sizes only; the SDK's AppLovinAdSize also has INTERSTITIAL.
 */
public enum AppLovinAdSize {
    BANNER,
    LEADER,
    MREC
}
