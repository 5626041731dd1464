package com.drabenex.xmediator.core.infrastructure.errortracking.domain;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class ReportCategory {
    @NotNull
    public static final String reportCategory = Category.constructor_impl("REPORT");
}
