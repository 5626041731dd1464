/*
 * Maps each initialization status from the repository into a NetworkInfo for the report. For most
 * statuses it reads the current network statuses and splits them into successful and
 * missing-adapter lists, each sorted by name. The two SDK-level statuses map straight to fixed
 * results without querying networks. The network statuses are read again on every emission, so
 * each new initialization status yields a fresh snapshot.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkInfo
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetNetworksInfo internal constructor(
    private val debuggingSuiteRepository: DebuggingSuiteRepository,
    private val networkStatusService: NetworkStatusService,
) {

    fun execute(): Flow<NetworkInfo> = debuggingSuiteRepository.getInitializationStatus()
        .map {
            when (it) {
                // Failed, Initializing and Succeeded still produce network lists; only SdkFailed
                // and SdkNotInitialized skip them.
                InitializationStatus.Failed,
                InitializationStatus.Initializing,
                InitializationStatus.Succeeded,
                InitializationStatus.SdkSucceeded,
                -> {
                    val networksStatus = networkStatusService.getNetworksStatus()
                    // A status that is neither Successful nor MissingAdapter appears in neither
                    // list.
                    val successfulNetworks = networksStatus.filterIsInstance<NetworkStatus.Successful>()
                        .sortedBy { network -> network.name }
                    val missingAdapterNetworks = networksStatus.filterIsInstance<NetworkStatus.MissingAdapter>()
                        .sortedBy { network -> network.name }
                    NetworkInfo.Success(successfulNetworks, missingAdapterNetworks)
                }

                InitializationStatus.SdkFailed -> NetworkInfo.Failed

                InitializationStatus.SdkNotInitialized -> NetworkInfo.SdkNotInitialized
            }
        }
}
