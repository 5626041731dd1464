package com.drabenex.xmediator.core.domain.mediation;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class MediationLogTags {
    @NotNull
    public static final String mediationAdapterTag = Category.constructor_impl("MEDIATION-ADAPTER");
}
