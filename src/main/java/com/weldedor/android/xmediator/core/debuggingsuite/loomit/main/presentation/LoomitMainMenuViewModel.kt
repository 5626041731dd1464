/*
 * Holds the forced A/B test in a state flow that starts as null and is reloaded on each onResume
 * and after each reset. onResume launches the reload on the injected scope. resetABTest runs in
 * the caller's coroutine, so its reload finishes before it returns.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action.ResetABTestGroup
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.domain.GetABTestWithForcedGroupsAction
import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.ForcedABTestUI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class LoomitMainMenuViewModel(
    private val getABTestWithForcedGroupsAction: GetABTestWithForcedGroupsAction,
    private val resetABTestGroup: ResetABTestGroup,
    private val coroutineScope: CoroutineScope = CoroutineScope(CoroutineDispatchers().main),
) : LoomitMainMenuContract {

    /**
     * null means either that nothing has loaded yet or that no group is forced; the flow cannot
     * tell these apart.
     */
    private val forcedAbTestState = MutableStateFlow<ForcedABTestUI?>(null)
    override val forcedAbTest: Flow<ForcedABTestUI?> = forcedAbTestState

    // Reloaded on every resume, as the A/B test screen may have forced or reset a group
    override fun onResume() {
        coroutineScope.launch { loadForcedAbTest() }
    }

    /**
     * Resets and then reloads, in that order, so the emitted state already reflects the reset.
     */
    override suspend fun resetABTest(id: Int) {
        resetABTestGroup.execute(id)
        loadForcedAbTest()
    }

    override fun onCleared() {
        // After this, onResume reloads no longer run, but resetABTest still does because it runs
        // in the caller's coroutine.
        coroutineScope.cancel()
    }

    private suspend fun loadForcedAbTest() {
        forcedAbTestState.value = getABTestWithForcedGroupsAction.execute()
    }
}
