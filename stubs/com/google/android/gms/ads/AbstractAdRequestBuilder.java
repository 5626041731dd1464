// Stand-in for com.google.android.gms.ads.AbstractAdRequestBuilder (play-services-ads is not served): what AdRequest.Builder and AdManagerAdRequest.Builder share.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only these setters exist, unlike the SDK's request builder, which also has addKeyword and
 * setContentUrl.
 */
public abstract class AbstractAdRequestBuilder<T extends AbstractAdRequestBuilder<T>> {
    protected String adString;
    protected String requestAgent;
    protected final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
    protected final Map<String, List<String>> customTargeting = new HashMap<>();

    protected abstract T self();

    public T setAdString(String adString) {
        this.adString = adString;
        return self();
    }

    public T setRequestAgent(String requestAgent) {
        this.requestAgent = requestAgent;
        return self();
    }

    public T addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
        networkExtras.put(adapterClass, extras);
        return self();
    }

    public T addCustomTargeting(String key, String value) {
        List<String> values = new ArrayList<>();
        values.add(value);
        customTargeting.put(key, values);
        return self();
    }

    public T addCustomTargeting(String key, List<String> values) {
        customTargeting.put(key, new ArrayList<>(values));
        return self();
    }
}
