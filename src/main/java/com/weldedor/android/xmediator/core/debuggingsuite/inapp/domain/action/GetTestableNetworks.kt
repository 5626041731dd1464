/*
 * Maps each SDK initialization status to the list of networks that can be tested. For every status
 * the flow emits, it either gives an empty list or fetches current statuses from the status
 * service, keeps only the Successful entries and sorts them by name.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class GetTestableNetworks(
    private val debuggingSuiteRepository: DebuggingSuiteRepository,
    private val networkStatusService: NetworkStatusService,
) {
    suspend fun execute(): Flow<List<NetworkStatus.Successful>> {
        return debuggingSuiteRepository.getInitializationStatus().map { status ->
            when (status) {
                // A failed or uninitialized SDK yields an empty list without querying network
                // statuses.
                InitializationStatus.SdkFailed, InitializationStatus.SdkNotInitialized -> listOf()
                else -> networkStatusService.getNetworksStatus()
                    .filterIsInstance<NetworkStatus.Successful>()
                    .sortedBy { it.name }
            }
        }
    }
}
