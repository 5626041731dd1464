package com.weldedor.android.xmediator.core.api;

import com.drabenex.xmediator.core.utils.logging.Category;

public final class AppOpenAdsKt {
    // Log category for app open ads.
    public static final String _access$getAppOpenAds(Category.Companion companion) {
        return Category.constructor_impl("SI-APPOPEN");
    }
}
