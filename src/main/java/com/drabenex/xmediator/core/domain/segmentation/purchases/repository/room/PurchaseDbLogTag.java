package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class PurchaseDbLogTag {
    @NotNull
    public static final String TAG = Category.constructor_impl("PURCHASE-DB");
}
