/*
 * Contract for a source that supplies one non-null name string on demand.
 */
package com.drabenex.xmediator.core.infrastructure.providers;

import org.jetbrains.annotations.NotNull;

public interface NameProvider {

    @NotNull
    String provideName();
}
