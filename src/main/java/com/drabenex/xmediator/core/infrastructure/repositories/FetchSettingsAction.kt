/*
 * Fetches settings from the init API, applies the returned toggles only if settings were never
 * fetched before, and records the names of bidding partners. It uses SettingsRepository for the
 * API, the retry helper, the settings service and the partner storage.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.initialization.entities.InitResponse
import com.drabenex.xmediator.core.domain.initialization.entities.InitializationRequest
import com.drabenex.xmediator.core.domain.initialization.entities.InstanceKind
import com.drabenex.xmediator.core.infrastructure.dto.InitializationRequestDto
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class FetchSettingsAction(
    private val repository: SettingsRepository,
    private val request: InitializationRequest
) {
    suspend operator fun invoke(): InitResponse {
        // Two attempts in all, with a 2000 ms wait after the first failure; if the second attempt
        // fails, its exception leaves invoke.
        val response = repository.retryWithDelay(2, 2000L) {
            repository.api.find(InitializationRequestDto.fromDomain(request))
        }
        val updatedToggles = response.toggles
        if (!repository.settingsService.hasFetchedSettings()) {
            XMediatorToggles.setInternalToggles(updatedToggles)
            SettingsRepository.logToggles()
        }
        val domainResponse = response.toDomain
        // Only client-bidding and server-bidding partners count as prebid; every other mode is
        // left out of the saved names.
        val prebidPartners = domainResponse.partners.filter {
            it.mode == InstanceKind.CLIENT_BIDDING || it.mode == InstanceKind.SERVER_BIDDING
        }
        repository.prebidPartnerRepository.saveNames(prebidPartners.mapTo(ArrayList(prebidPartners.size)) { it.name })
        return domainResponse
    }
}
