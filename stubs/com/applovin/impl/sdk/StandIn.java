// Stand-in helper shared by the AppLovin SDK and MAX stand-ins (the AppLovin SDK is not served): the one fill rule, main-thread callbacks and the application context.
package com.applovin.impl.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class StandIn {
    /** AppLovin's and MAX's no-fill error code. */
    public static final int NO_FILL = 204;
    /** Revenue (USD) of one impression of a stand-in MAX ad. */
    public static final double REVENUE = 0.001;

    private static Context context;
    private static boolean tapNextShow;

    private StandIn() {
    }

    /** A zone or ad unit fills unless its id contains "nofill". */
    public static boolean fills(String id) {
        return id == null || !id.contains("nofill");
    }

    /** Delivers a callback later on the main thread, as the SDK does. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** The user taps the next ad shown (a test's own call); the show reports the click before the dismissal. */
    public static void tapNextShownAd() {
        tapNextShow = true;
    }

    /** Whether the ad being shown is tapped; a tap counts once. */
    public static boolean tapped() {
        boolean tapped = tapNextShow;
        tapNextShow = false;
        return tapped;
    }

    public static void setContext(Context applicationContext) {
        context = applicationContext;
    }

    public static Context context() {
        return context;
    }
}
