/*
 * Initializes the early-init ad networks at the same time and collects their outcomes into one
 * MediationResult. The class is itself a suspend function of a CoroutineScope, so it can be passed
 * wherever that function type is expected, and invoke only delegates to run. Each partner flagged
 * earlyInit gets its own async job in the caller's scope. Each job is bounded by
 * config.initTimeout.
 */
package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.api.entities.NetworkInitResult
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.initialization.entities.InitResponse
import com.drabenex.xmediator.core.domain.initialization.utils.initTag
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withTimeoutOrNull

internal class ParallelInitCoroutine(
    private val config: InitResponse,
    private val initializer: InitializationManager
) : suspend (CoroutineScope) -> MediationResult {
    override suspend fun invoke(scope: CoroutineScope): MediationResult = run(scope)

    /**
     * Results come back in the order of the filtered partner list, because awaitAll keeps the
     * order of its inputs. Partners without earlyInit do not appear in the result at all. If any
     * job throws, awaitAll rethrows and no MediationResult is produced.
     */
    suspend fun run(scope: CoroutineScope): MediationResult {
        XMediatorLogger.info(Category.initTag) { formatPreInitMessage(config) }

        return with(initializer) {
            config.partners
                .filter { it.earlyInit }
                .map { currentNetwork ->
                    scope.async {
                        // A network that does not finish within the timeout is reported as an init timeout
                        withTimeoutOrNull(config.initTimeout) {
                            // The start time comes from the initializer's time provider. It is
                            // read inside the timeout block, when the job begins running, not when
                            // the partner list is built.
                            preInitializeNetwork(
                                currentNetwork,
                                timeProvider.nowMillis()
                            )
                        } ?: NetworkInitResult.create(
                            currentNetwork.name,
                            error(AdapterLoadError.InitTimeout)
                        )
                    }
                }.awaitAll()
        }.let { MediationResult(networks = it) }
    }

    private fun formatPreInitMessage(config: InitResponse) =
        "Pre-initializing networks parallel: ${config.partners.size} networks."
}
