/*
 * What the A/B test screen needs: the tests and the initialization status as flows, suspending
 * actions to force or reset a test's group, and onCleared.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import kotlinx.coroutines.flow.Flow

interface ABTestContract {
    val abTests: Flow<List<ABTestUI>>
    val initializationStatus: Flow<InitializationStatus>
    suspend fun resetABTest(id: Int)
    suspend fun forceGroup(id: Int, group: String)
    fun onCleared()
}
