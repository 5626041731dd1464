/*
 * App info as a flow, a share action with the flow that carries what to share, and onCleared.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.domain.ShareAppInfo
import kotlinx.coroutines.flow.Flow

interface AppInfoContract {
    val appInfoUI: Flow<AppInfoUI>

    fun onShareClicked()

    val shareAppInfo: Flow<ShareAppInfo>

    fun onCleared()
}
