/*
 * Builds the mediation rows of the integration report by joining each mediation from the mediation
 * service with network details from the network repository. Adapter statuses from all mediations
 * are gathered first, so the repository is queried once with the distinct network ids. Each
 * mediation then maps to a MediationInfoUI whose nested NetworkInfoUI rows take their name and
 * image URL from that single result.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.MediationInfoUI
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.NetworkInfoUI
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.MediationService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.MediatorDebugger

class GetMediationsInfo(
    private val mediationService: MediationService,
    private val networkRepository: NetworkRepository
) {
    /**
     * Suspends while the mediation list is read; the result keeps the service's order with one
     * entry per mediation, and an empty list gives an empty result.
     */
    suspend fun execute(): List<MediationInfoUI> {
        val mediationList = mediationService.getList()

        val adapterStatuses = mutableListOf<AdapterStatus>()
        mediationList.forEach {
            adapterStatuses.addAll(it.networks)
        }
        // Two mediations that both list network "a" send the repository ["a"] only once.
        val networksFound = adapterStatuses.map { it.id }.distinct()
        val networks = networkRepository.listById(networksFound)

        return mediationList.map { mediationInfo ->
            // SDK versions of the networks are only shown for the X3M debugger
            val canCheckSdk = mediationInfo.debugger == MediatorDebugger.X3M

            // Every adapter id must match a network returned by the repository, because first
            // throws NoSuchElementException when none matches; nested rows are sorted by network
            // name, case-sensitively.
            MediationInfoUI(
                mediationInfo.name,
                mediationInfo.adapterStatus.toSdkVersion(),
                mediationInfo.adapterStatus.toAdapterVersion(),
                mediationInfo.adapterStatus.toMissingAdapter(),
                mediationInfo.icon,
                mediationInfo.networks.map { adapterStatus ->
                    val network = networks.first { it.id == adapterStatus.id }
                    // For a non-X3M debugger the SDK version is null on every network row, while
                    // adapter version and missing-adapter state are always filled.
                    NetworkInfoUI(
                        network.name,
                        adapterStatus.toMissingAdapter(),
                        if (canCheckSdk) adapterStatus.toSdkVersion() else null,
                        adapterStatus.toAdapterVersion(),
                        network.imageUrl
                    )
                }.sortedBy { it.name },
                mediationInfo.debugger
            )
        }
    }
}
