/*
 * Holds the latest networks consent for a view, starting at NotAvailable and replacing it with
 * each value the GetNetworksConsent flow emits. Collection starts as soon as the object is
 * constructed, on the given scope, which runs on the main dispatcher by default. It runs until
 * onCleared cancels that scope. Any failure during collection is logged as a warning and is not
 * rethrown.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.cmp.view

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action.GetNetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class CMPVendorsViewModel(
    private val getNetworksConsent: GetNetworksConsent,
    private val viewModelScope: CoroutineScope = CoroutineScope(CoroutineDispatchers().main),
) {

    /**
     * Exposed read-only through networksConsent, so a collector receives NotAvailable before the
     * use case emits anything.
     */
    private val state = MutableStateFlow<NetworksConsent>(NetworksConsent.NotAvailable)
    val networksConsent: Flow<NetworksConsent> = state

    private val exceptionHandler = CoroutineExceptionHandler { _, e ->
        XMediatorLogger.warning(Category.debuggingSuite) { "CMPVendorsViewModel: ${e.message} - ${e.cause}" }
    }

    init {
        collectNetworksConsent()
    }

    /**
     * A cancelled scope cannot start new coroutines, so this instance cannot collect again after
     * onCleared.
     */
    fun onCleared() {
        viewModelScope.cancel()
    }

    private fun collectNetworksConsent() {
        // If execute or the flow throws, collection stops for good and state keeps the last value
        // it received.
        viewModelScope.launch(exceptionHandler) {
            getNetworksConsent.execute().collect {
                state.value = it
            }
        }
    }
}
