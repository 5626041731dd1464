/*
 * Maps initialization partners to a list of network statuses, as a suspending call.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

import com.drabenex.xmediator.core.domain.initialization.entities.Partner

internal interface NetworkStatusMapperService {
    suspend fun toNetworksStatus(partners: List<Partner>): List<NetworkStatus>
}
