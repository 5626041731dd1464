/*
 * Caches one network initializer per adapter name, loading the adapter on the first request and
 * giving every initializer the same shared dependencies. A mutex serialises lookups, so concurrent
 * requests for one name load it once.
 */
package com.drabenex.xmediator.core.domain.mediation

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.map
import com.drabenex.xmediator.core.domain.core.onSuccess
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.infrastructure.providers.AdapterLoader
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class MediationNetworkRegistry(
    private val initializableNetworkProvider: AdapterLoader,
    private val mediationNetworkWrapperFactory: MediationDependencies,
) {

    private val lock = Mutex()
    /**
     * Holds only successful loads; a failed load is not stored, so the next request for that name
     * tries again.
     */
    private val networks = HashMap<String, NetworkInitializer>()

    suspend fun getOrCreateNetwork(networkName: String): Either<AdapterLoadError, NetworkInitializer> =
        lock.withLock {
            when {
                // The non-null assertion holds because only successful results are ever stored, so
                // no stored value is null.
                networks.containsKey(networkName) -> success(networks[networkName]!!)
                else -> createNetwork(networkName).onSuccess { network ->
                    networks[networkName] = network
                }
            }
        }

    /**
     * Runs while the lock is held, so a slow adapter load delays lookups for every other name.
     */
    private fun createNetwork(networkName: String): Either<AdapterLoadError, NetworkInitializer> =
        initializableNetworkProvider.loadAdapter(networkName)
            .map { adapterWrapper ->
                NetworkInitializer(
                    network = adapterWrapper,
                    coroutineDispatchers = mediationNetworkWrapperFactory.coroutineDispatchers,
                    statsRepository = mediationNetworkWrapperFactory.statsRepository,
                    consentRepository = mediationNetworkWrapperFactory.consentRepository,
                    timeProvider = mediationNetworkWrapperFactory.timeProvider,
                    userPropertiesService = mediationNetworkWrapperFactory.userPropertiesService,
                )
            }
}
