// Stand-in for com.applovin.sdk.AppLovinSdkConfiguration (the AppLovin SDK is not served): what the SDK hands to its init listener.
package com.applovin.sdk;

/**
 * Empty here; the SDK's configuration reports values such as getCountryCode.
 */
public class AppLovinSdkConfiguration {
}
