/*
 * Holds the settings pushed to configurable mediation adapters on update.
 */
package com.drabenex.xmediator.core.domain.mediation

public data class MediationAdapterConfiguration(
    val userId: MediationAdapterProperty<String?>
)
