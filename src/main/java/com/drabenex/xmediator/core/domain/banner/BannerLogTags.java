package com.drabenex.xmediator.core.domain.banner;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class BannerLogTags {
    @NotNull
    public static final String TAG = Category.constructor_impl("BANNER-DEBUG");
}
