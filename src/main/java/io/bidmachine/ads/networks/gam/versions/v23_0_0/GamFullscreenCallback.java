/*
 * Forwards full-screen ad events from the Google Mobile Ads SDK to one internal present listener
 * fixed at construction. A dismissal becomes completion followed by closure. A show failure
 * becomes a BMError with the SDK's code and message. Impressions map to onAdShown.
 */
package io.bidmachine.ads.networks.gam.versions.v23_0_0;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import io.bidmachine.ads.networks.gam.InternalGAMFullscreenAdPresentListener;
import io.bidmachine.utils.BMError;

class GamFullscreenCallback extends FullScreenContentCallback {

    @NonNull
    private final InternalGAMFullscreenAdPresentListener presentListener;

    GamFullscreenCallback(@NonNull InternalGAMFullscreenAdPresentListener presentListener) {
        this.presentListener = presentListener;
    }

    @Override
    public void onAdClicked() {
        presentListener.onAdClicked();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Every dismissal reports completion and then closure, with no check on how much of the
        // content was viewed.
        presentListener.onAdComplete();
        presentListener.onAdClosed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
        // All show failures share the InternalUnknownError category; only the SDK code and message
        // distinguish them.
        BMError bmError = new BMError(
                BMError.InternalUnknownError,
                error.getCode(),
                error.getMessage()
        );
        presentListener.onAdShowFailed(bmError);
    }

    @Override
    public void onAdImpression() {
        presentListener.onAdShown();
    }
}
