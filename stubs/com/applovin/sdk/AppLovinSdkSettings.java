// Stand-in for com.applovin.sdk.AppLovinSdkSettings (the AppLovin SDK is not served): the settings the adapters write.
package com.applovin.sdk;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdkSettings {
    private final Map<String, String> extraParameters = new HashMap<>();
    private boolean creativeDebuggerEnabled;
    private boolean verboseLogging;
    private boolean failAdDisplayIfDontKeepActivities;
    private String userIdentifier;

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public boolean isCreativeDebuggerEnabled() {
        return creativeDebuggerEnabled;
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
        creativeDebuggerEnabled = enabled;
    }

    /**
     * Only stored here; the real SDK turns on its verbose logging with it.
     */
    public void setVerboseLogging(boolean enabled) {
        verboseLogging = enabled;
    }

    public void setShouldFailAdDisplayIfDontKeepActivitiesIsEnabled(boolean enabled) {
        failAdDisplayIfDontKeepActivities = enabled;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }
}
