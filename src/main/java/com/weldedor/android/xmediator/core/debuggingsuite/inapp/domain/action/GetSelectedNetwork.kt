/*
 * Resolves the saved network name to a matching Successful network status, either once or as a
 * flow. Both paths look the name up among the Successful entries from the status service and give
 * null when none matches, and the flow path also gates on the SDK initialization status.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.SelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class GetSelectedNetwork(
    private val debuggingSuiteRepository: DebuggingSuiteRepository,
    private val selectedNetworkRepository: SelectedNetworkRepository,
    private val networkStatusService: NetworkStatusService,
) {
    /**
     * Returns null without querying statuses when no name is saved; a saved name whose network is
     * absent or not Successful also yields null.
     */
    suspend fun execute(): String? {
        val selectedNetworkName =
            selectedNetworkRepository.readNetworkName() ?: return null
        return networkStatusService.getNetworksStatus()
            .filterIsInstance<NetworkStatus.Successful>()
            .firstOrNull { it.name == selectedNetworkName }
            ?.name
    }

    fun executeAsFlow(): Flow<String?> = flow {
        debuggingSuiteRepository.getInitializationStatus().collect { status ->
            if (status == InitializationStatus.SdkFailed || status == InitializationStatus.SdkNotInitialized) {
                emit(null)
            } else {
                // Statuses are re-read for each emitted name, so every name change gets a fresh
                // lookup.
                selectedNetworkRepository.readNetworkNameAsFlow().collect { selectedNetworkName ->
                    val selectedNetwork = networkStatusService.getNetworksStatus()
                        .filterIsInstance<NetworkStatus.Successful>()
                        .firstOrNull { it.name == selectedNetworkName }
                        ?.name
                    emit(selectedNetwork)
                }
            }
        }
    }
}
