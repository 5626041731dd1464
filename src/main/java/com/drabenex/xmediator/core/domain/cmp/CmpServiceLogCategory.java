package com.drabenex.xmediator.core.domain.cmp;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class CmpServiceLogCategory {
    @NotNull
    public static final String CATEGORY = Category.constructor_impl("CMP-SERVICE");
}
