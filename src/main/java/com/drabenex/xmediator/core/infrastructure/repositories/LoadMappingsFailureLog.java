package com.drabenex.xmediator.core.infrastructure.repositories;

import kotlin.jvm.functions.Function0;

public final class LoadMappingsFailureLog implements Function0 {
    public final Throwable cause;

    @Override
    public final Object invoke() {
        return "Failed to load mediation names mappings: " + this.cause;
    }

    public LoadMappingsFailureLog(Throwable t) {
        this.cause = t;
    }
}
