/*
 * Turns the network info from GetNetworksInfo into screen state. Collection starts on
 * construction, and onShareClicked emits a ShareInfo built from the latest state. onCleared
 * cancels the scope, which stops both.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.presentation

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkInfo
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.ShareInfo
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.action.GetNetworksInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal class X3MIntegrationReportViewModel(
    private val getNetworksInfo: GetNetworksInfo,
    private val scope: CoroutineScope = CoroutineScope(CoroutineDispatchers().main),
) : IntegrationReportContract {

    /**
     * Starts as SdkNotInitialized, which collectors see until getNetworksInfo first emits.
     */
    private val networkInfoState: MutableStateFlow<NetworkInfo> = MutableStateFlow(NetworkInfo.SdkNotInitialized)
    override val networkInfo: Flow<NetworkInfo> = networkInfoState

    /**
     * This flow has no replay and no buffer, so a share event emitted while nothing collects is
     * dropped.
     */
    private val shareInfoEvents = MutableSharedFlow<ShareInfo>()
    override val shareInfo: Flow<ShareInfo> = shareInfoEvents.asSharedFlow()

    override fun onCleared() {
        scope.cancel()
    }

    init {
        scope.launch {
            getNetworksInfo.execute().collect { networkInfo ->
                networkInfoState.value = networkInfo
            }
        }
    }

    /**
     * Reads the state at click time, so an early click shares SdkNotInitialized data.
     */
    override fun onShareClicked() {
        scope.launch {
            shareInfoEvents.emit(ShareInfo.from(networkInfoState.value))
        }
    }
}
