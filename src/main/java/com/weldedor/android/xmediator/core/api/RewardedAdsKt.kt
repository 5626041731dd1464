package com.weldedor.android.xmediator.core.api

import com.drabenex.xmediator.core.utils.logging.Category

// Log category for rewarded ads.
internal val Category.Companion.RewardedAds: Category
    get() = Category("SI-REWARDED")
