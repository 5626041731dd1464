package com.weldedor.android.xmediator.core.api

import com.drabenex.xmediator.core.utils.logging.Category

// Log category for app open ads.
internal val Category.Companion.AppOpenAds: Category
    get() = Category("SI-APPOPEN")
