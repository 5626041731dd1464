/*
 * Process-wide holder of network mappings keyed by string. The map starts as an empty immutable
 * map, so updates must reassign the public static field.
 */
package com.drabenex.xmediator.core.infrastructure.repositories;

import com.drabenex.xmediator.core.domain.initialization.entities.MediationNetworkMapping;

import java.util.Map;

import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class MediationNamesStore {
    @NotNull
    public static final MediationNamesStore instance = new MediationNamesStore();
    @NotNull
    public static Map<String, MediationNetworkMapping> mediationNames = MapsKt.emptyMap();
}
