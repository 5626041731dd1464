/*
 * Holds the consent and per-network consent for a privacy settings screen as observable flows. On
 * construction it starts two coroutines that collect GetConsent and GetNetworksConsent and copy
 * each emission into a state flow, so observers see the latest value. onCleared cancels the scope,
 * which stops both collections.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.view

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.Consent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action.GetConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action.GetNetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class PrivacySettingsViewModel(
    private val getConsent: GetConsent,
    private val getNetworksConsent: GetNetworksConsent,
    private val viewModelScope: CoroutineScope = CoroutineScope(CoroutineDispatchers().main)
) {

    /**
     * Failures from either collector are logged as a warning, with message and cause, instead of
     * being rethrown.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, e ->
        XMediatorLogger.warning(Category.debuggingSuite) {
            "PrivacySettingsViewModel: ${e.message} - ${e.cause}"
        }
    }

    /**
     * Starts at the not-available value, so collectors get a value before GetConsent emits.
     */
    private val consentState = MutableStateFlow(Consent.notAvailable())
    val consent: Flow<Consent> = consentState

    /**
     * Same placeholder role until GetNetworksConsent emits.
     */
    private val networksConsentState = MutableStateFlow<NetworksConsent>(NetworksConsent.NotAvailable)
    val networksConsent: Flow<NetworksConsent> = networksConsentState

    init {
        // Each source gets its own coroutine, so a slow or endless flow from one does not delay
        // the other.
        viewModelScope.launch(exceptionHandler) {
            getConsent.execute().collect {
                consentState.value = it
            }
        }
        viewModelScope.launch(exceptionHandler) {
            getNetworksConsent.execute().collect {
                networksConsentState.value = it
            }
        }
    }

    /**
     * After cancellation the state flows keep their last values but receive no further updates.
     */
    fun onCleared() {
        viewModelScope.cancel()
    }
}
