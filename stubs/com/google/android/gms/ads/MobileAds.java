// Stand-in for com.google.android.gms.ads.MobileAds (play-services-ads is not served): init, request configuration and the ad inspector.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.internal.StandIn;

public final class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static InitializationStatus initializationStatus;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        StandIn.post(() -> {
            initializationStatus = new InitializationStatus();
            if (listener != null) listener.onInitializationComplete(initializationStatus);
        });
    }

    /**
     * Empty in this stub. In the real SDK it stops mediation adapters from initializing and must
     * be called before initialize.
     */
    public static void disableMediationAdapterInitialization(Context context) {
    }

    public static InitializationStatus getInitializationStatus() {
        return initializationStatus;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /** The stand-in has no inspector screen: it reports it closed. */
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        StandIn.post(() -> listener.onAdInspectorClosed(null));
    }
}
