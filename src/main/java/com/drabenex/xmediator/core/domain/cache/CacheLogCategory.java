package com.drabenex.xmediator.core.domain.cache;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class CacheLogCategory {
    @NotNull
    public static final String CATEGORY = Category.constructor_impl("INSTANCE-CACHE");
}
