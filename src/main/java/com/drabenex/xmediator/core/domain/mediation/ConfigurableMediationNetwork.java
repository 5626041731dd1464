/*
 * Contract for a network that takes a new adapter configuration through update.
 */
package com.drabenex.xmediator.core.domain.mediation;

import org.jetbrains.annotations.NotNull;

public interface ConfigurableMediationNetwork {
	void update(@NotNull MediationAdapterConfiguration mediationAdapterConfiguration);
}
