// Stand-in helper shared by the Google Mobile Ads full-screen stand-ins (play-services-ads is not served): loads an ad unit by the fill rule in StandIn and holds what a loaded ad carries.
package com.google.android.gms.ads.internal;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public abstract class LoadedAd {
    protected final AdValue value = new AdValue(AdValue.PRECISION_TYPE_ESTIMATED, "USD", StandIn.VALUE_MICROS);
    private final ResponseInfo responseInfo =
            new ResponseInfo(value, new AdapterResponseInfo("AdMob Network", "com.google.ads.mediation.admob.AdMobAdapter"));
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    /** Loads later on the main thread: the ad made by the factory, or a no-fill error. */
    public static <T> void load(String adUnitId, AdLoadCallback<T> callback, java.util.function.Supplier<T> factory) {
        StandIn.post(() -> {
            // Fill here depends only on the id (null fills too); the real SDK gets fill from the
            // ad server.
            if (StandIn.fills(adUnitId)) {
                callback.onAdLoaded(factory.get());
            } else {
                callback.onAdFailedToLoad(new LoadAdError(StandIn.NO_FILL, "No fill.", "com.google.android.gms.ads", null, null));
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }
}
