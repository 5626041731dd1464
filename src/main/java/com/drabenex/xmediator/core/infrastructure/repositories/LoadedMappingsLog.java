/*
 * Deferred log message reporting loaded mappings. The string, including the map's full toString,
 * is built only when invoke is called.
 */
package com.drabenex.xmediator.core.infrastructure.repositories;

import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class LoadedMappingsLog implements Function0<String> {
    public final Map<?, ?> mappings;

    public LoadedMappingsLog(Map<?, ?> mappings) {
        this.mappings = mappings;
    }

    @Override
    public final String invoke() {
        return "Loaded mediation names mappings from datastore. Content is: " + this.mappings;
    }
}
