// Stand-in for org.prebid.mobile.rendering.bidding.listeners.DisplayViewListener (Prebid Mobile is not served).
package org.prebid.mobile.rendering.bidding.listeners;

import org.prebid.mobile.api.exceptions.AdException;

public interface DisplayViewListener {
    void onAdLoaded();

    void onAdDisplayed();

    void onAdFailed(AdException exception);

    void onAdClicked();

    void onAdClosed();
}
