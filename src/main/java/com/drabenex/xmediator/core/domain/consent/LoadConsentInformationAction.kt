/*
 * Refreshes consent and caches the result on the repository; if refresh throws, the previous
 * cached value remains.
 */
package com.drabenex.xmediator.core.domain.consent

import kotlinx.coroutines.CoroutineScope

class LoadConsentInformationAction(
    private val repository: ConsentInformationRepository,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        repository.cachedConsent = repository.refresh()
    }
}
