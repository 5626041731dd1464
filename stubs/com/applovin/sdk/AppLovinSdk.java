// Stand-in for the AppLovin SDK's entry class com.applovin.sdk.AppLovinSdk (the AppLovin SDK is not served): one instance per process with its settings, init state and ad service.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.impl.sdk.StandIn;

public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinAdService adService = new AppLovinAdService();
    private String sdkKey;
    private boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
            Context applicationContext = context.getApplicationContext();
            StandIn.setContext(applicationContext != null ? applicationContext : context);
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Only the SDK key is kept from the configuration, and init always reports success without any
     * network call.
     */
    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        sdkKey = configuration.getSdkKey();
        StandIn.post(() -> {
            initialized = true;
            if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    /** The stand-in has no debugger screen. */
    public void showMediationDebugger() {
    }

    /** The stand-in has no debugger screen. */
    public void showCreativeDebugger() {
    }
}
