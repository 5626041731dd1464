// Stand-in for the AppLovin SDK listener com.applovin.sdk.AppLovinAdRewardListener (the AppLovin SDK is not served).
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, java.util.Map<String, String> response);
    void userOverQuota(AppLovinAd ad, java.util.Map<String, String> response);
    void userRewardRejected(AppLovinAd ad, java.util.Map<String, String> response);
    void validationRequestFailed(AppLovinAd ad, int errorCode);
}
