// Stand-in for com.applovin.sdk.AppLovinSdkInitializationConfiguration (the AppLovin SDK is not served): the init configuration and its builder.
package com.applovin.sdk;

import java.util.List;

public class AppLovinSdkInitializationConfiguration {
    private final String sdkKey;

    private AppLovinSdkInitializationConfiguration(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public static Builder builder(String sdkKey) {
        return new Builder(sdkKey);
    }

    public static class Builder {
        private final String sdkKey;
        private String mediationProvider;
        private List<String> testDeviceAdvertisingIds;
        private String pluginVersion;
        private List<String> adUnitIds;

        Builder(String sdkKey) {
            this.sdkKey = sdkKey;
        }

        public Builder setMediationProvider(String mediationProvider) {
            this.mediationProvider = mediationProvider;
            return this;
        }

        public Builder setTestDeviceAdvertisingIds(List<String> ids) {
            this.testDeviceAdvertisingIds = ids;
            return this;
        }

        public Builder setPluginVersion(String pluginVersion) {
            this.pluginVersion = pluginVersion;
            return this;
        }

        public Builder setAdUnitIds(List<String> adUnitIds) {
            this.adUnitIds = adUnitIds;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            // Only the SDK key survives build here, while the real configuration also carries the
            // mediation provider, test device ids, plugin version and ad unit ids.
            return new AppLovinSdkInitializationConfiguration(sdkKey);
        }
    }
}
