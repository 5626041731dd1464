/*
 * Exposes two Flow streams, NetworkInfo and ShareInfo, for a view to collect, plus onShareClicked
 * and onCleared for it to call.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkInfo
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.ShareInfo
import kotlinx.coroutines.flow.Flow

/**
 * Contract for the integration report presentation.
 */
interface IntegrationReportContract {

    val networkInfo: Flow<NetworkInfo>

    val shareInfo: Flow<ShareInfo>

    fun onCleared()

    fun onShareClicked()
}
