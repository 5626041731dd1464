/*
 * Maps Google Mobile Ads full-screen content events onto the one
 * InternalGAMFullscreenAdPresentListener supplied at construction. Clicks and impressions are
 * forwarded directly. A dismissal produces onAdComplete followed by onAdClosed, and a failure to
 * show is wrapped in a BMError.
 */
package io.bidmachine.ads.networks.gam.versions.v22_0_0;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import io.bidmachine.ads.networks.gam.InternalGAMFullscreenAdPresentListener;
import io.bidmachine.utils.BMError;

/**
 * Handles full-screen ad events and forwards them to the GAM ad present listener.
 */
class FullscreenAdCallback extends FullScreenContentCallback {

    @NonNull
    private final InternalGAMFullscreenAdPresentListener presentListener;

    FullscreenAdCallback(@NonNull InternalGAMFullscreenAdPresentListener presentListener) {
        this.presentListener = presentListener;
    }

    @Override
    public void onAdClicked() {
        presentListener.onAdClicked();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Completion is reported ahead of closing on every dismissal, so the listener sees the two
        // events in that order.
        presentListener.onAdComplete();
        presentListener.onAdClosed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        // Every show failure becomes InternalUnknownError, with the SDK's code and message kept in
        // the BMError.
        presentListener.onAdShowFailed(new BMError(BMError.InternalUnknownError,
                                                   adError.getCode(),
                                                   adError.getMessage()));
    }

    @Override
    public void onAdImpression() {
        // An impression from the SDK is treated as the ad being shown.
        presentListener.onAdShown();
    }
}
