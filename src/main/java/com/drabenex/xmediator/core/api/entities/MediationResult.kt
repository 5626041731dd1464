/*
 * Holds one initialization outcome per network, successful or failed.
 */
package com.drabenex.xmediator.core.api.entities

data class MediationResult(
    val networks: List<NetworkInitResult>,
)
