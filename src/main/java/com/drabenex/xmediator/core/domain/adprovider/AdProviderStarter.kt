/*
 * Logs a start message, then initializes the ad repository with the providers held by the shared
 * InitializationState instance.
 */
package com.drabenex.xmediator.core.domain.adprovider

import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryInitializer
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState

internal class AdProviderStarter(private val adRepositoryStarter: AdRepositoryInitializer) {

    /**
     * The instance is captured at construction, but its providers are read again on each start
     * call.
     */
    private val sessionParamsRepository = InitializationState.instance

    suspend fun start() {
        AdProviderLogger.logInfo { startMessage() }
        this.adRepositoryStarter.initialize(
            config = sessionParamsRepository.providers
        )
    }

    private fun startMessage() = "Starting ad provider"
}
