/*
 * Keeps the latest app info in a state flow and turns share taps into ShareAppInfo events. The
 * init block starts collecting GetAppInfo.execute() on the scope, so appInfoUI first emits the
 * noData placeholder and then each received value. onShareClicked copies whatever uiState holds at
 * that moment, so sharing before data arrives shares placeholders. onCleared cancels the scope,
 * which ends the collection and any pending share emits.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.domain.ShareAppInfo
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action.GetAppInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal class AppInfoViewModel(
    private val getAppInfo: GetAppInfo,
    private val coroutineScope: CoroutineScope = CoroutineScope(CoroutineDispatchers().io)
) : AppInfoContract {
    override fun onCleared() {
        coroutineScope.cancel()
    }

    private val uiState = MutableStateFlow(AppInfoUI.noData())
    private val appInfoUiFlow: MutableStateFlow<AppInfoUI> = uiState

    /**
     * This flow has no replay or buffer, so a share emitted while nobody collects shareAppInfo is
     * dropped, and later collectors never see earlier shares.
     */
    private val shareAppInfoChannel = MutableSharedFlow<ShareAppInfo>()
    private val shareAppInfoFlow: SharedFlow<ShareAppInfo> = shareAppInfoChannel.asSharedFlow()


    init {

        coroutineScope.launch {
            getAppInfo.execute().collect { appInfo ->
                uiState.value = appInfo
            }
        }
    }

    override val appInfoUI: Flow<AppInfoUI>
        get() = appInfoUiFlow

    override val shareAppInfo: Flow<ShareAppInfo>
        get() = shareAppInfoFlow

    override fun onShareClicked() {
        coroutineScope.launch {
            shareAppInfoChannel.emit(ShareAppInfo.from(uiState.value))
        }
    }

}
