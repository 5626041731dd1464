// Stand-in for the ironSource AdQuality SDK (not served here): the settings initialize takes.
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityConfig {
    String userId;
    boolean testMode;
    ISAdQualityLogLevel logLevel;
    String initializationSource;
    boolean coppa;
    ISAdQualityDeviceIdType deviceIdType;
    ISAdQualityInitListener initListener;

    public static class Builder {
        private final ISAdQualityConfig config = new ISAdQualityConfig();

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            config.testMode = testMode;
            return this;
        }

        public Builder setLogLevel(ISAdQualityLogLevel logLevel) {
            config.logLevel = logLevel;
            return this;
        }

        public Builder setInitializationSource(String initializationSource) {
            config.initializationSource = initializationSource;
            return this;
        }

        public Builder setCoppa(boolean coppa) {
            config.coppa = coppa;
            return this;
        }

        public Builder setDeviceIdType(ISAdQualityDeviceIdType deviceIdType) {
            config.deviceIdType = deviceIdType;
            return this;
        }

        public Builder setAdQualityInitListener(ISAdQualityInitListener initListener) {
            config.initListener = initListener;
            return this;
        }

        public ISAdQualityConfig build() {
            return config;
        }
    }
}
