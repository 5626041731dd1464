package com.drabenex.xmediator.core.infrastructure.repositories;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

public final class LoadedMappingsLog implements Function0 {
    public final LinkedHashMap mappings;

    public LoadedMappingsLog(LinkedHashMap mappings) {
        this.mappings = mappings;
    }

    @Override
    public final Object invoke() {
        return "Loaded mediation names mappings from datastore. Content is: " + this.mappings;
    }
}
