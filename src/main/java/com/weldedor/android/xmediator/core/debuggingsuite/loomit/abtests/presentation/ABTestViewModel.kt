/*
 * Holds the A/B test screen state in two state flows: the SDK initialization status, which starts
 * as not initialized, and the test list, which starts empty. On construction it launches a
 * collector on the given scope, by default a background dispatcher. The collector mirrors each
 * status and fetches tests whenever the status is Succeeded. Forcing or resetting a group first
 * runs the domain action and then re-reads the list.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action.ForceABTestGroup
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action.GetABTests
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action.ResetABTestGroup
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action.GetInitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class ABTestViewModel(
    private val getInitializationStatus: GetInitializationStatus,
    private val getABTestsAction: GetABTests,
    private val forceABTestGroupAction: ForceABTestGroup,
    private val resetABTestGroupAction: ResetABTestGroup,
    coroutineScope: CoroutineScope = CoroutineScope(CoroutineDispatchers().background)
) : ABTestContract {

    private val abTestsState = MutableStateFlow<List<ABTestUI>>(listOf())
    override val abTests = abTestsState
    private val initializationStatusState = MutableStateFlow<InitializationStatus>(
        InitializationStatus.SdkNotInitialized
    )
    override val initializationStatus = initializationStatusState

    init {
        coroutineScope.launch {
            getInitializationStatus.execute().collect { status ->
                initializationStatusState.value = status
                // Every Succeeded emission triggers a fresh fetch, while other statuses leave the
                // last loaded list unchanged.
                if (status == InitializationStatus.Succeeded) {
                    loadABTests()
                }
            }
        }
    }

    private suspend fun loadABTests() {
        // Replaces the whole list in one assignment, so collectors see one new value per fetch.
        abTestsState.value = getABTestsAction.execute()
    }

    override suspend fun forceGroup(id: Int, group: String) {
        forceABTestGroupAction.execute(id, group)
        // The reload starts only after the force action returns, so if that action throws, the
        // list is not refreshed.
        loadABTests()
    }

    override suspend fun resetABTest(id: Int) {
        resetABTestGroupAction.execute(id)
        loadABTests()
    }

    override fun onCleared() {
        // nothing
    }
}
