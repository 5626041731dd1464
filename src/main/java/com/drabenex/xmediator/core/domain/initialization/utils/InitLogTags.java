package com.drabenex.xmediator.core.domain.initialization.utils;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class InitLogTags {
    @NotNull
    public static final String initTag = Category.constructor_impl("INIT");
}
