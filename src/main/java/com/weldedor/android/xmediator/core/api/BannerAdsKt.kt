package com.weldedor.android.xmediator.core.api

import com.drabenex.xmediator.core.utils.logging.Category

// Log category for banner ads.
internal val Category.Companion.BannerAds: Category
    get() = Category("SI-BANNER")
