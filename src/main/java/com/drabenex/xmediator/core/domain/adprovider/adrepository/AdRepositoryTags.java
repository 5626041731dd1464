package com.drabenex.xmediator.core.domain.adprovider.adrepository;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class AdRepositoryTags {
    @NotNull
    public static final String TAG = Category.constructor_impl("AD-REPO-CACHE");
}
