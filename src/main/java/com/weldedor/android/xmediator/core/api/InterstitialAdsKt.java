package com.weldedor.android.xmediator.core.api;

import com.drabenex.xmediator.core.utils.logging.Category;

public final class InterstitialAdsKt {
    // Log category for interstitial ads.
    public static final String _access$getInterstitialAds(Category.Companion companion) {
        return Category.constructor_impl("SI-INTERSTITIAL");
    }
}
