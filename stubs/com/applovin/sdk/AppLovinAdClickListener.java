// Stand-in for the AppLovin SDK listener com.applovin.sdk.AppLovinAdClickListener (the AppLovin SDK is not served).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
