/*
 * Keeps two state flows in step from one collector started at construction: the raw successful
 * networks, and UI rows marked with the selected one. Both update whenever the testable networks
 * or the selected network emits. A selection looks up the raw list by position, which works
 * because both lists come from the same networks in the same order. All work runs on the injected
 * scope, and once onCleared cancels it, no later launch runs.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.ClearSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.GetSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.GetTestableNetworks
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.SaveSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/** Lists the successful networks; picking one starts an in-app test with it, picking the active one stops it. */
internal class InAppNetworkTestingViewModel(
    private val getTestableNetworks: GetTestableNetworks,
    private val getSelectedNetwork: GetSelectedNetwork,
    private val saveSelectedNetwork: SaveSelectedNetwork,
    private val clearSelectedNetwork: ClearSelectedNetwork,
    private val coroutineScope: CoroutineScope = CoroutineScope(CoroutineDispatchers().main),
) : InAppNetworkTestingContract {

    /**
     * Same order as the rows in networksState, because both are set from one networks list in the
     * same combine step.
     */
    private val testableNetworks = MutableStateFlow<List<NetworkStatus.Successful>>(emptyList())
    private val networksState = MutableStateFlow<List<NetworkUI>>(emptyList())
    /**
     * With no replay or buffer, emit returns at once and drops the event when nothing is
     * collecting.
     */
    private val navigationEvents = MutableSharedFlow<Navigation>()

    init {
        coroutineScope.launch {
            // combine emits only after both flows have produced a first value, then again whenever
            // either one changes.
            getTestableNetworks.execute()
                .combine(getSelectedNetwork.executeAsFlow()) { networks, selectedNetwork ->
                    testableNetworks.value = networks
                    // A row is selected when its name equals the selected network; if nothing
                    // matches, no row is selected.
                    networks.map { NetworkUI(it.name, it.name == selectedNetwork) }
                }
                .collect { networksState.value = it }
        }
    }

    override fun getNetworks(): Flow<List<NetworkUI>> = networksState

    override fun getNavigation(): Flow<Navigation> = navigationEvents

    override fun onNetworkSelected(unitId: Int) {
        coroutineScope.launch {
            // unitId is a position in the current list; a value outside it throws
            // IndexOutOfBoundsException inside the coroutine.
            val network = testableNetworks.value[unitId]
            saveSelectedNetwork.execute(network)
            XMediatorLogger.info(Category.debuggingSuite) { "In-App Test started with ${network.name}" }
            // Exit is emitted only after the selection is saved, so the screen closes once the
            // test is set.
            navigationEvents.emit(Navigation.Exit)
        }
    }

    override fun stopTest() {
        coroutineScope.launch {
            // Clears the selection and stays on the screen; nothing is emitted on
            // navigationEvents.
            clearSelectedNetwork.execute()
            XMediatorLogger.info(Category.debuggingSuite) { "In-App Test stopped" }
        }
    }

    override fun onCleared() {
        // After this, networksState stops updating and later launches on this scope do not run.
        coroutineScope.cancel()
    }
}
