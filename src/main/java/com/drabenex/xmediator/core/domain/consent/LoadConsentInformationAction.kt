package com.drabenex.xmediator.core.domain.consent

class LoadConsentInformationAction(
    private val repository: ConsentInformationRepository,
) {
    suspend operator fun invoke() {
        repository.cachedConsent = repository.refresh()
    }
}
