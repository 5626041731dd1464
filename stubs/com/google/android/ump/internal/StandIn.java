// Stand-in helper for the Google UMP stand-ins (Google UMP is not served): main-thread callbacks.
package com.google.android.ump.internal;

import android.os.Handler;
import android.os.Looper;

public final class StandIn {
    private StandIn() {
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
