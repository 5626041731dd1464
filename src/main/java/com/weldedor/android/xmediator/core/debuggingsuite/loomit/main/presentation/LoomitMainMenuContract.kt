/*
 * The forced A/B test, or null, as a flow for the main menu, with reset, resume and clear actions.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.ForcedABTestUI
import kotlinx.coroutines.flow.Flow

interface LoomitMainMenuContract {
    val forcedAbTest: Flow<ForcedABTestUI?>
    suspend fun resetABTest(id: Int)
    fun onCleared()
    fun onResume()
}
