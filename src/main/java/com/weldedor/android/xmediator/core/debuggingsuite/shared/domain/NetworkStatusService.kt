/*
 * Builds the list of network statuses by reading the repository's partners and passing them to the
 * mapper service. Both steps run inside withContext on the background dispatcher, so the work does
 * not run on the caller's dispatcher.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.X3MNetworkRepository
import kotlinx.coroutines.withContext

internal class NetworkStatusService(
    private val networkRepository: X3MNetworkRepository,
    private val networkStatusMapperService: NetworkStatusMapperService,
    private val coroutineDispatchers: CoroutineDispatchers,
) {
    suspend fun getNetworksStatus(): List<NetworkStatus> {
        return withContext(coroutineDispatchers.background) {
            // The partners are read inside the background block, so any cost of this getter is
            // also kept off the caller's dispatcher.
            val partners: List<Partner> = networkRepository.partners
            networkStatusMapperService.toNetworksStatus(partners)
        }
    }
}
