// Stand-in for the AppLovin SDK listener com.applovin.sdk.AppLovinAdDisplayListener (the AppLovin SDK is not served).
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);
    void adHidden(AppLovinAd ad);
}
