/*
 * Records a successful network status as the selected network through the repository.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.SelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus

class SaveSelectedNetwork(
    private val repository: SelectedNetworkRepository,
) {
    /**
     * Accepts only successful statuses; storage is left to the repository.
     */
    suspend fun execute(status: NetworkStatus.Successful) {
        repository.update(status)
    }
}
