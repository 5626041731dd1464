package com.drabenex.xmediator.core.infrastructure.api.cache;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class RequestCacheTag {
    @NotNull
    public static final String TAG = Category.constructor_impl("REQUEST-CACHE");
}
