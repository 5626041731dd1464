// Stand-in for the AppLovin SDK listener com.applovin.sdk.AppLovinAdLoadListener (the AppLovin SDK is not served).
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);
    void failedToReceiveAd(int errorCode);
}
