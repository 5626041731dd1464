package com.drabenex.xmediator.core.domain.adprovider.adrepository;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class AdCacheStatusTags {
    @NotNull
    public static final String CACHE_STATUS = Category.constructor_impl("AR-CACHE-STATUS");
}
