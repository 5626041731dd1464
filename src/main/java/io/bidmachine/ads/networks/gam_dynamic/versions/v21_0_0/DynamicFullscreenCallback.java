/*
 * Relays full-screen content events from the Google Mobile Ads SDK to an internal present listener
 * fixed at construction. Clicks and impressions pass straight through. A dismissal is reported as
 * complete and then closed. A show failure is built by ErrorFactory under the InternalUnknownError
 * category and passed to onAdShowFailed.
 */
package io.bidmachine.ads.networks.gam_dynamic.versions.v21_0_0;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import io.bidmachine.ads.networks.gam_dynamic.InternalFullscreenAdPresentListener;
import io.bidmachine.utils.BMError;

class DynamicFullscreenCallback extends FullScreenContentCallback {

    @NonNull
    private final InternalFullscreenAdPresentListener presentListener;

    DynamicFullscreenCallback(@NonNull InternalFullscreenAdPresentListener presentListener) {
        this.presentListener = presentListener;
    }

    @Override
    public void onAdClicked() {
        presentListener.onAdClicked();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Completion always precedes closure here, so listeners that rely on that order see it on
        // every dismissal.
        presentListener.onAdComplete();
        presentListener.onAdClosed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
        // Only the category is chosen here; the whole SDK error is handed to ErrorFactory to build
        // the result.
        BMError bmError = ErrorFactory.create(BMError.InternalUnknownError, error);
        presentListener.onAdShowFailed(bmError);
    }

    @Override
    public void onAdImpression() {
        presentListener.onAdShown();
    }
}
