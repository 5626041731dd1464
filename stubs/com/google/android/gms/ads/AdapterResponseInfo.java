// Stand-in for com.google.android.gms.ads.AdapterResponseInfo (play-services-ads is not served): the ad source that served an ad.
package com.google.android.gms.ads;

public class AdapterResponseInfo {
    private final String adSourceName;
    private final String adapterClassName;

    public AdapterResponseInfo(String adSourceName, String adapterClassName) {
        this.adSourceName = adSourceName;
        this.adapterClassName = adapterClassName;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    @Override
    public String toString() {
        // Prints only adapter and source name; the SDK's JSON also has latency and credentials.
        return "{\n  \"Adapter\": \"" + adapterClassName + "\",\n  \"Ad Source Name\": \"" + adSourceName + "\"\n}";
    }
}
