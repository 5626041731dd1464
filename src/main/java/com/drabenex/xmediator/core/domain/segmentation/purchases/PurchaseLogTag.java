package com.drabenex.xmediator.core.domain.segmentation.purchases;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class PurchaseLogTag {
    @NotNull
    public static final String TAG = Category.constructor_impl("PURCHASE");
}
