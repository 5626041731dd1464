package com.weldedor.android.xmediator.core.api

import com.drabenex.xmediator.core.utils.logging.Category

// Log category for SDK initialization.
internal val Category.Companion.XMediatorAdsInit: Category
    get() = Category("SI-INIT")
