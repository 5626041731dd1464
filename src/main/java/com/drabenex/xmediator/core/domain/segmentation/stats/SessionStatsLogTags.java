package com.drabenex.xmediator.core.domain.segmentation.stats;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class SessionStatsLogTags {
    @NotNull
    public static final String tag = Category.constructor_impl("SEG-SESSION");
}
