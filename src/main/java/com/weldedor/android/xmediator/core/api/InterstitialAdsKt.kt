package com.weldedor.android.xmediator.core.api

import com.drabenex.xmediator.core.utils.logging.Category

// Log category for interstitial ads.
internal val Category.Companion.InterstitialAds: Category
    get() = Category("SI-INTERSTITIAL")
