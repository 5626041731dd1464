/*
 * Loads a Google Ad Manager banner of a fixed size and relays the SDK's listener events to the
 * internal load and present listeners. loadAd builds a fresh AdManagerAdView on each call and sets
 * its unit id, listener and size before requesting. getAdView exposes that same view, and
 * destroyAd releases and clears it. Load outcomes go to the load listener passed into loadAd.
 * Clicks and impressions go to whatever present listener the ad holds when the event fires.
 */
package io.bidmachine.ads.networks.gam.versions.v23_0_0;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import io.bidmachine.AdsFormat;
import io.bidmachine.ads.networks.gam.GAMLoader;
import io.bidmachine.ads.networks.gam.GAMUnitData;
import io.bidmachine.ads.networks.gam.InternalGAMAd;
import io.bidmachine.ads.networks.gam.InternalGAMAdPresentListener;
import io.bidmachine.ads.networks.gam.InternalGAMBannerAd;
import io.bidmachine.ads.networks.gam.InternalLoadListener;
import io.bidmachine.utils.BMError;

class GamBannerAd extends InternalGAMBannerAd {

    /**
     * Size applied to every view that loadAd builds; it is fixed when the ad is constructed.
     */
    @NonNull
    private final AdSize adSize;
    /**
     * Null before the first loadAd and after destroyAd; getAdView returns it unchanged, so callers
     * see null in both states.
     */
    @Nullable
    private AdManagerAdView adView;

    GamBannerAd(@NonNull GAMLoader gamLoader,
                @NonNull AdsFormat adsFormat,
                @NonNull GAMUnitData gamUnitData,
                @NonNull AdSize adSize) {
        super(gamLoader, adsFormat, gamUnitData);
        this.adSize = adSize;
    }

    @Override
    protected void destroyAd() {
        // The null check lets destroyAd run before any load or more than once; clearing the field
        // keeps getAdView from returning a destroyed view.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Nullable
    @Override
    protected View getAdView() {
        return adView;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void loadAd(@NonNull Context context, @NonNull InternalLoadListener loadListener) {
        // A new view is built and assigned on each call, so getAdView always reflects the most
        // recent load.
        adView = new AdManagerAdView(context);
        // The view fills its parent in both directions; the banner's own dimensions come from
        // adSize, set below.
        adView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );
        adView.setAdUnitId(getAdUnitId());
        // Listener and size are set before the request is issued, so both are in place when the
        // SDK answers.
        adView.setAdListener(new BannerAdListener(this, loadListener));
        adView.setAdSize(adSize);
        adView.loadAd(
                RequestBuilder.build(
                        getGamLoader(),
                        getGamUnitData()
                )
        );
    }

    /**
     * Static nested class holds the ad and load listener explicitly instead of an implicit
     * reference to the outer instance.
     */
    private static final class BannerAdListener extends AdListener {

        @NonNull
        private final InternalGAMAd ad;
        @NonNull
        private final InternalLoadListener loadListener;

        private BannerAdListener(@NonNull InternalGAMAd ad,
                                 @NonNull InternalLoadListener loadListener) {
            this.ad = ad;
            this.loadListener = loadListener;
        }

        @Override
        public void onAdClicked() {
            // The present listener is read when the event fires, not at load time; if none is set,
            // the click is dropped.
            final InternalGAMAdPresentListener presentListener = ad.getAdPresentListener();
            if (presentListener != null) {
                presentListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError error) {
            // Every load failure is reported under the NoFill category, carrying the SDK's error
            // code and message as detail.
            loadListener.onAdLoadFailed(
                    ad,
                    new BMError(BMError.NoFill, error.getCode(), error.getMessage())
            );
        }

        @Override
        public void onAdImpression() {
            final InternalGAMAdPresentListener presentListener = ad.getAdPresentListener();
            if (presentListener != null) {
                presentListener.onAdShown();
            }
        }

        @Override
        public void onAdLoaded() {
            // The ad's own onAdLoaded runs before the load listener is notified.
            ad.onAdLoaded();
            loadListener.onAdLoaded(ad);
        }

        @Override
        public void onAdOpened() {
        }
    }
}
