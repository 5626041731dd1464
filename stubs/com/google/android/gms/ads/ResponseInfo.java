// Stand-in for com.google.android.gms.ads.ResponseInfo (play-services-ads is not served): what a response served. Like the real one it keeps the
// served ad's value internally (the first field), where the adapters' reflective eCPM search looks for it.
package com.google.android.gms.ads;

import java.util.UUID;

public class ResponseInfo {
    private final AdValue adValue;
    private final String responseId;
    private final AdapterResponseInfo loadedAdapterResponseInfo;

    public ResponseInfo(AdValue adValue, AdapterResponseInfo loadedAdapterResponseInfo) {
        this.adValue = adValue;
        this.responseId = UUID.randomUUID().toString();
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    public String getResponseId() {
        return responseId;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }

    @Override
    public String toString() {
        return "{\n  \"Response ID\": \"" + responseId + "\",\n  \"Loaded Adapter Response\": " + loadedAdapterResponseInfo + "\n}";
    }
}
