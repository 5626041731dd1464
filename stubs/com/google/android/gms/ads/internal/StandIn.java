// Stand-in helper shared by the Google Mobile Ads stand-ins (play-services-ads is not served): the one fill rule, main-thread callbacks and the full-screen show sequence.
package com.google.android.gms.ads.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;

public final class StandIn {
    /** GMA's no-fill error code. */
    public static final int NO_FILL = 3;
    /** Value (micro USD) of one impression of a stand-in ad. */
    public static final long VALUE_MICROS = 1000;

    private StandIn() {
    }

    /** An ad unit fills unless its id contains "nofill". */
    public static boolean fills(String adUnitId) {
        return adUnitId == null || !adUnitId.contains("nofill");
    }

    /** Delivers a callback later on the main thread, as the SDK does. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Shows a full-screen ad: showed, impression, paid event, then the reward (if any) and dismissed. */
    public static void showFullScreen(FullScreenContentCallback callback, OnPaidEventListener paidListener,
                                      AdValue value, Runnable reward) {
        // Dismissal follows at once here; real ads are dismissed only when the user closes them.
        post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
            if (callback != null) callback.onAdImpression();
            if (paidListener != null) paidListener.onPaidEvent(value);
            if (reward != null) reward.run();
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
