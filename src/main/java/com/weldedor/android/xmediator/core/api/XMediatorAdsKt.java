package com.weldedor.android.xmediator.core.api;

import com.drabenex.xmediator.core.utils.logging.Category;

public final class XMediatorAdsKt {
    // Log category for SDK initialization.
    public static final String _access$getXMediatorAdsInit(Category.Companion companion) {
        return Category.constructor_impl("SI-INIT");
    }
}
