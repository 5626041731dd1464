/*
 * Main menu state: the selected network name or null, and whether testing tools show, plus a
 * finish-test action.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.main.presentation

import kotlinx.coroutines.flow.Flow

interface MainMenuContract {
    val selectedNetwork: Flow<String?>

    val showTestingTools: Flow<Boolean>

    fun onFinishTestClicked()

    fun onCleared()
}
