package com.drabenex.xmediator.core.infrastructure.errortracking.domain.action

import com.drabenex.xmediator.core.infrastructure.dto.ConsentDTO
import com.drabenex.xmediator.core.infrastructure.dto.DeviceDto
import com.drabenex.xmediator.core.infrastructure.dto.InitGroupDto
import com.drabenex.xmediator.core.infrastructure.dto.SessionStatsDTO
import com.drabenex.xmediator.core.infrastructure.dto.UserAttributesDto
import com.drabenex.xmediator.core.infrastructure.dto.VisibilityConfigDto
import com.drabenex.xmediator.core.infrastructure.dto.toDto
import com.drabenex.xmediator.core.infrastructure.dto.toSdkDto
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.model.ErrorReport
import com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure.ErrorReportDto
import com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure.ErrorReportRequest
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.handleRequest

internal class SendErrorReport(
    private val reporter: ErrorReportSender,
    private val errorReport: ErrorReport
) {

    suspend operator fun invoke() = handleRequest {
        BuildErrorReport(reporter, errorReport).invoke()
    }

    private class BuildErrorReport(
        private val sender: ErrorReportSender,
        private val errorReport: ErrorReport
    ) {

        suspend operator fun invoke() = sender.run {
            val request = ErrorReportRequest(
                sessionId = InitializationState.sessionId,
                appInfo = appDetails.toDto(),
                sdkInfo = appDetails.toSdkDto(),
                appStatus = appStatusProvider.get().let {
                    VisibilityConfigDto(
                        visibility = it.visibility,
                        readyPartners = it.readyPartners,
                        memoryAppUsage = it.memoryAppUsage,
                        memoryAppFree = it.memoryAppFree,
                        appThreshold = it.memoryAppThreshold,
                    )
                },
                userInfo = userPropertiesService.userProperties.let {
                    UserAttributesDto(
                        userIdentifier = it.userId?.takeIf(String::isNotBlank),
                        installTimestamp = it.installDate?.time?.div(1000),
                        numberOfPurchases = it.purchaseSummary?.numberOfPurchases,
                        iapRevenueUSD = it.purchaseSummary?.totalAmountSpent,
                        iapCurrency = it.purchaseSummary?.currencyCode,
                        customProperties = it.customProperties.all,
                    )
                },
                testMode = reportNativeCrashes,
                loggingEnabled = reportErrors,
                deviceInfo = DeviceDto.from(deviceProvider.get()),
                errorInfo = ErrorReportDto(
                    timestamp = errorReport.timestamp,
                    type = errorReport.type,
                    component = errorReport.component,
                    ias = errorReport.threadCount,
                    message = errorReport.message,
                    stackTrace = errorReport.stacktrace?.split("|") ?: emptyList(),
                    toggles = errorReport.toggles ?: emptySet()
                ),
                cmpTerminalConsentInfo = ConsentDTO.from(consentRepository.loadSnapshot()),
                lifetimeStats = SessionStatsDTO.from(globalStatsReporter.getLifetimeStats().report),
                initGroups = errorReport.abTests?.map {
                    InitGroupDto(groupId = it.id, testName = it.name, group = it.group)
                },
            )

            if (XMediatorToggles.isSendReportsRetryEnabled) {
                retryWithBackoff(
                    tries = 3,
                    interval = 1000L,
                    maxInterval = 6_000L,
                    increaseFactor = 5.0,
                ) {
                    errorReportsApi.postError(request)
                }
            } else {
                errorReportsApi.postError(request)
            }
        }
    }
}
