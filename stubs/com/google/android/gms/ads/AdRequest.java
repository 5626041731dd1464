// Stand-in for com.google.android.gms.ads.AdRequest (play-services-ads is not served): the targeting of one ad request.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * Has no getters, unlike the SDK's AdRequest with getCustomTargeting and getNetworkExtrasBundle;
 * here the values are only stored.
 */
public class AdRequest {
    private final String adString;
    private final String requestAgent;
    private final Map<Class<?>, Bundle> networkExtras;
    private final Map<String, List<String>> customTargeting;

    protected AdRequest(AbstractAdRequestBuilder<?> builder) {
        this.adString = builder.adString;
        this.requestAgent = builder.requestAgent;
        this.networkExtras = builder.networkExtras;
        this.customTargeting = builder.customTargeting;
    }

    public static class Builder extends AbstractAdRequestBuilder<Builder> {
        @Override
        protected Builder self() {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
