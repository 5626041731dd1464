/*
 * Serves the report contract while the SDK is not initialized: the status flow reports
 * SdkNotInitialized, no mediations or share info are ever emitted, and user actions do nothing.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

class LoomitIntegrationReportNotInitialized : LoomitIntegrationReportContract {
    /**
     * emptyFlow completes without emitting, so collectors receive no list at all rather than an
     * empty one.
     */
    private val mediationInfoFlow = emptyFlow<List<MediationInfoUI>>()
    private val shareInfoFlow = emptyFlow<Any>()
    /**
     * flowOf emits SdkNotInitialized to each new collector, then completes.
     */
    private val initializationStatusFlow = flowOf(
        InitializationStatus.SdkNotInitialized
    )

    override fun onCleared() {
        // not started
    }

    override fun onShareClicked() {
        // not started
    }

    /**
     * Always null, since no mediations are known here.
     */
    override fun getMediationInfo(mediationName: String): MediationInfoUI? {
        return null
    }

    override fun getShareInfo(): Flow<Any> = shareInfoFlow

    override fun getMediationInfo(): Flow<List<MediationInfoUI>> = mediationInfoFlow

    override fun getInitializationStatus(): Flow<InitializationStatus> = initializationStatusFlow
}
