/*
 * Suspending action that clears the stored network choice by delegating straight to the
 * selected-network repository.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.SelectedNetworkRepository

internal class ClearSelectedNetwork(
    private val selectedNetworkRepository: SelectedNetworkRepository,
) {
    suspend fun execute() {
        selectedNetworkRepository.clearSelectedNetwork()
    }
}
