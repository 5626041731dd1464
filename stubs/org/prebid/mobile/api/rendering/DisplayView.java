// Stand-in for org.prebid.mobile.api.rendering.DisplayView (Prebid Mobile is not served): renders nothing; it reports loaded (or failed
// for a bid response that doesn't parse) after creation and displayed when attached to a window.
package org.prebid.mobile.api.rendering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.configuration.AdUnitConfiguration;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.bidding.listeners.DisplayViewListener;

public class DisplayView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DisplayViewListener listener;
    private boolean loaded;

    public DisplayView(Context context, DisplayViewListener listener, AdUnitConfiguration configuration,
                       BidResponse bidResponse) {
        super(context);
        this.listener = listener;
        handler.post(() -> {
            if (this.listener == null) return;
            if (bidResponse.hasParseError()) {
                this.listener.onAdFailed(new AdException(AdException.INTERNAL_ERROR, bidResponse.getParseError()));
            } else {
                loaded = true;
                this.listener.onAdLoaded();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(() -> {
            if (loaded && listener != null) listener.onAdDisplayed();
        });
    }

    public void destroy() {
        listener = null;
    }
}
