/*
 * Lazily built log message for a failed mappings load. The text appends the cause's toString, or
 * the word null when the cause is null.
 */
package com.drabenex.xmediator.core.infrastructure.repositories;

import kotlin.jvm.functions.Function0;

public final class LoadMappingsFailureLog implements Function0<String> {
    public final Throwable cause;

    @Override
    public final String invoke() {
        return "Failed to load mediation names mappings: " + this.cause;
    }

    public LoadMappingsFailureLog(Throwable t) {
        this.cause = t;
    }
}
