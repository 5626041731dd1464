package com.weldedor.android.xmediator.core.api;

import com.drabenex.xmediator.core.utils.logging.Category;

public final class BannerAdsKt {
    // Log category for banner ads.
    public static final String _access$getBannerAds(Category.Companion companion) {
        return Category.constructor_impl("SI-BANNER");
    }
}
