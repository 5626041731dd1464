package com.drabenex.xmediator.core.infrastructure.datastore;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class WaterfallCacheTag {
    @NotNull
    public static final String TAG = Category.constructor_impl("WATERFALL-CACHE");
}
