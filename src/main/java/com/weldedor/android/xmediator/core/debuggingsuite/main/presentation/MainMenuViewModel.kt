/*
 * Backs the main menu with two state flows: the selected network and whether testing tools are
 * shown. On construction it starts collecting selected-network updates and, only when the tools
 * toggle is on, checks once for available tools. onCleared cancels the scope, which ends that
 * collection and any pending work.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.main.presentation

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.ClearSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.GetSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.action.GetAvailableTools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class MainMenuViewModel(
    private val getSelectedNetwork: GetSelectedNetwork,
    private val getAvailableTools: GetAvailableTools,
    private val clearSelectedNetwork: ClearSelectedNetwork,
    private val coroutineScope: CoroutineScope = CoroutineScope(CoroutineDispatchers().main)
) : MainMenuContract {

    /**
     * Starts at null, so observers see no selection until getSelectedNetwork emits its first
     * value.
     */
    private val selectedNetworkState = MutableStateFlow<String?>(null)
    override val selectedNetwork: Flow<String?> = selectedNetworkState

    /**
     * Stays false when the tools toggle is off, because nothing else writes to it.
     */
    private val showTestingToolsState = MutableStateFlow(false)
    override val showTestingTools: Flow<Boolean> = showTestingToolsState

    init {
        coroutineScope.launch {
            getSelectedNetwork.executeAsFlow().collect {
                selectedNetworkState.value = it
            }
        }
        if (XMediatorToggles.isDebuggingSuiteToolsEnabled) {
            coroutineScope.launch {
                // This is a one-time check, so tools that become available later are not
                // reflected.
                showTestingToolsState.value = getAvailableTools.execute().isNotEmpty()
            }
        }
    }

    override fun onCleared() {
        coroutineScope.cancel()
    }

    override fun onFinishTestClicked() {
        // The info log runs only after clearSelectedNetwork.execute() returns; once the scope is
        // cancelled, neither step runs.
        coroutineScope.launch {
            clearSelectedNetwork.execute()
            XMediatorLogger.info(Category.debuggingSuite, ::stoppedInAppTestMessage)
        }
    }

    private fun stoppedInAppTestMessage(): String {
        return "Menu - Stopped In-App Test"
    }
}
