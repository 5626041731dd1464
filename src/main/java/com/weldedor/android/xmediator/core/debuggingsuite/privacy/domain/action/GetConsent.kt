/*
 * Produces consent snapshots for the debugging suite from the initialization status stream.
 * Nothing is built while the status is SdkNotInitialized; each later status refreshes the consent
 * repository and reads the resolver's current values.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action

import com.drabenex.xmediator.consent.domain.ConsentProvider
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.Consent
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEmpty

/**
 * Use case that builds a Consent once the SDK is initialized,
 * from the consent information and the consent resolver data.
 */
internal class GetConsent(
    private val debuggingSuiteRepository: DebuggingSuiteRepository,
    private val consentRepository: ConsentRepository,
    private val consentResolver: ConsentProvider,
) {
    /**
     * The flow is cold, so the repositories and resolver are touched only once a collector
     * subscribes, and every status that passes the filter emits one Consent.
     */
    fun execute(): Flow<Consent> =
        debuggingSuiteRepository.getInitializationStatus()
            .filter { it != InitializationStatus.SdkNotInitialized }
            .map {
                val information = consentRepository.refresh()
                // A gdprApplies of -1 becomes null, while values such as 0 or 1 pass through
                // unchanged.
                Consent(
                    consentResolver.gdprApplies.takeIf { it != -1 },
                    consentResolver.tcString,
                    consentResolver.addtlConsent,
                    consentResolver.usPrivacyString,
                    information,
                )
            }.onEmpty {
                Consent.notAvailable()
            }
}
