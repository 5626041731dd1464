/*
 * Exposes per-network consent status by handing the call straight to the networks consent service,
 * adding no filtering or mapping.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsentService

internal class GetNetworksConsent(
    private val networksConsentService: NetworksConsentService,
) {
    fun execute() = networksConsentService.getNetworksStatus()
}
