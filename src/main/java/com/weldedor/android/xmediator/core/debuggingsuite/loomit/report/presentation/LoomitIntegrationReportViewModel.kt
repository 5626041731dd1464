/*
 * Drives the integration report screen from the initialization status stream: a coroutine started
 * in init collects each status, loads mediation info on success and publishes both through state
 * flows that the screen reads. The scope defaults to the main dispatcher, and onCleared cancels
 * it, which ends the collection, so later launches do not run their bodies.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action.GetInitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action.GetMediationsInfo
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal class LoomitIntegrationReportViewModel(
    private val getMediationsInfo: GetMediationsInfo,
    private val getInitializationStatus: GetInitializationStatus,
    private val coroutineScope: CoroutineScope = CoroutineScope(CoroutineDispatchers().main)
) : LoomitIntegrationReportContract {

    /**
     * Starts empty and changes only after a Succeeded status, so readers see an empty list until
     * then.
     */
    private val mediationInfoFlow = MutableStateFlow<List<MediationInfoUI>>(listOf())
    /**
     * Starts at SdkNotInitialized so the screen has a status before the first emission arrives.
     */
    private val initializationStatusFlow = MutableStateFlow<InitializationStatus>(InitializationStatus.SdkNotInitialized)
    private val shareInfoFlow = MutableSharedFlow<Any>().asSharedFlow()

    init {
        coroutineScope.launch {
            // collect suspends for as long as the status flow emits, and each Succeeded emission
            // reloads the mediations.
            getInitializationStatus.execute().collect { status ->
                // The mediators come with the suite's init: read them once it succeeded, before showing its status
                if (status == InitializationStatus.Succeeded) mediationInfoFlow.value = getMediationsInfo.execute()
                initializationStatusFlow.value = status
            }
        }
    }

    override fun getShareInfo(): Flow<Any> = shareInfoFlow

    override fun getMediationInfo(): Flow<List<MediationInfoUI>> = mediationInfoFlow

    override fun getInitializationStatus(): Flow<InitializationStatus> = initializationStatusFlow

    override fun onCleared() {
        coroutineScope.cancel()
    }

    override fun onShareClicked() {
        coroutineScope.launch {
            mediationInfoFlow.value
        }
    }

    /**
     * Reads the latest snapshot synchronously; names must match exactly, the first match wins, and
     * the result is null when none matches or before a Succeeded status.
     */
    override fun getMediationInfo(mediationName: String): MediationInfoUI? {
        val mediations = mediationInfoFlow.value
        return mediations.find { it.name == mediationName }
    }
}
