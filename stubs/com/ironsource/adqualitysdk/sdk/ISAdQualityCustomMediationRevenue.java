// Stand-in for the ironSource AdQuality SDK (not served here): an impression's revenue reported by a custom mediation.
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityCustomMediationRevenue {
    ISAdQualityMediationNetwork mediationNetwork;
    ISAdQualityAdType adType;
    String placement;
    double revenue;

    public static class Builder {
        private final ISAdQualityCustomMediationRevenue value = new ISAdQualityCustomMediationRevenue();

        public Builder setMediationNetwork(ISAdQualityMediationNetwork mediationNetwork) {
            value.mediationNetwork = mediationNetwork;
            return this;
        }

        public Builder setAdType(ISAdQualityAdType adType) {
            value.adType = adType;
            return this;
        }

        public Builder setPlacement(String placement) {
            value.placement = placement;
            return this;
        }

        public Builder setRevenue(double revenue) {
            value.revenue = revenue;
            return this;
        }

        public ISAdQualityCustomMediationRevenue build() {
            return value;
        }
    }
}
