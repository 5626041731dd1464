package com.weldedor.android.xmediator.core.api;

import com.drabenex.xmediator.core.utils.logging.Category;

public final class RewardedAdsKt {
    // Log category for rewarded ads.
    public static final String _access$getRewardedAds(Category.Companion companion) {
        return Category.constructor_impl("SI-REWARDED");
    }
}
