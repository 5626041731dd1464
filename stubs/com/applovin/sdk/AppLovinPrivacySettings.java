// Stand-in for com.applovin.sdk.AppLovinPrivacySettings (the AppLovin SDK is not served): the consent and do-not-sell flags.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    private static Boolean hasUserConsent;
    private static Boolean doNotSell;

    private AppLovinPrivacySettings() {
    }

    /**
     * The context is ignored and nothing reads the flag back, unlike the SDK's hasUserConsent.
     */
    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static void setDoNotSell(boolean value, Context context) {
        doNotSell = value;
    }
}
