// Stand-in for the AppLovin SDK listener com.applovin.sdk.AppLovinAdVideoPlaybackListener (the AppLovin SDK is not served).
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);
    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
