// Stand-in for the ironSource AdQuality SDK (not served here): the user segment.
package com.ironsource.adqualitysdk.sdk;

import java.util.HashMap;
import java.util.Map;

public class ISAdQualitySegment {
    String name;
    int age;
    String gender;
    int level;
    double inAppPurchasesTotal;
    boolean isPaying;
    long userCreationDate;
    final Map<String, String> customData = new HashMap<>();

    public static class Builder {
        private final ISAdQualitySegment segment = new ISAdQualitySegment();

        public Builder setSegmentName(String name) {
            segment.name = name;
            return this;
        }

        public Builder setAge(int age) {
            segment.age = age;
            return this;
        }

        public Builder setGender(String gender) {
            segment.gender = gender;
            return this;
        }

        public Builder setLevel(int level) {
            segment.level = level;
            return this;
        }

        public Builder setInAppPurchasesTotal(double inAppPurchasesTotal) {
            segment.inAppPurchasesTotal = inAppPurchasesTotal;
            return this;
        }

        public Builder setIsPaying(boolean isPaying) {
            segment.isPaying = isPaying;
            return this;
        }

        public Builder setUserCreationDate(long userCreationDate) {
            segment.userCreationDate = userCreationDate;
            return this;
        }

        public Builder setCustomData(String key, String value) {
            segment.customData.put(key, value);
            return this;
        }

        public ISAdQualitySegment build() {
            return segment;
        }
    }
}
