// Stand-in for com.applovin.mediation.MaxAd (AppLovin MAX is not served): a loaded ad of an ad unit.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final String networkName;
    private final double revenue;

    public MaxAd(String adUnitId, String networkName, double revenue) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.revenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    /**
     * Always null here; the SDK gives the network's creative id.
     */
    public String getCreativeId() {
        return null;
    }

    /** The stand-in mediates no waterfall. */
    public String getWaterfall() {
        return null;
    }

    /** Revenue of one impression, in USD. */
    public double getRevenue() {
        return revenue;
    }
}
