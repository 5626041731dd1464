/*
 * Builds an error report request from a stored ErrorReport plus live app, device, user, consent
 * and session data, then posts it to errorReportsApi. SendErrorReport wraps each send in
 * handleRequest and hands the work to the private BuildErrorReport. All data sources come from
 * ErrorReportSender, and they are read when the report is sent, not when the ErrorReport was
 * created. XMediatorToggles decides at that moment whether the post goes through retryIO or is
 * attempted once.
 */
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

    /**
     * Creates a fresh BuildErrorReport on every call, so no request state carries over between
     * sends.
     */
    suspend operator fun invoke() = handleRequest {
        BuildErrorReport(reporter, errorReport).invoke()
    }

    private class BuildErrorReport(
        private val sender: ErrorReportSender,
        private val errorReport: ErrorReport
    ) {

        /**
         * sender.run puts the sender's members (appDetails, the providers, errorReportsApi,
         * retryIO) in scope without qualification.
         */
        suspend operator fun invoke() = sender.run {
            // The stacktrace is kept as one "|"-separated string and split back into frames here.
            // A null stacktrace or toggles becomes an empty collection, while null abTests stays
            // null.
            val request = ErrorReportRequest(
                sessionId = InitializationState.sessionId,
                app = appDetails.toDto(),
                sdk = appDetails.toSdkDto(),
                appStatus = appStatusProvider.get().let {
                    VisibilityConfigDto(
                        visibility = it.lifecycleAppVisibility,
                        readyPartners = it.readyPartners,
                        memoryAppUsage = it.memoryAppUsage,
                        memoryAppFreePercentage = it.memoryAppFree,
                        memoryAppThreshold = it.memoryAppMax,
                    )
                },
                userProperties = userPropertiesService.userProperties.let {
                    // A blank user id is sent as null. installDate goes from milliseconds to whole
                    // seconds by integer division, so 5_999 ms becomes 5.
                    UserAttributesDto(
                        appUserId = it.userId?.takeIf(String::isNotBlank),
                        installDate = it.installDate?.time?.div(1000),
                        iapCount = it.purchaseSummary?.numberOfPurchases,
                        iapSpend = it.purchaseSummary?.totalAmountSpent,
                        iapCurrency = it.purchaseSummary?.currencyCode,
                        customProperties = it.customProperties.all,
                    )
                },
                test = reportNativeCrashes,
                verbose = reportErrors,
                device = DeviceDto.fromDevice(deviceProvider.fetch()),
                errorDetails = ErrorReportDto(
                    eventTimestamp = errorReport.timestamp,
                    type = errorReport.type,
                    component = errorReport.component,
                    threadCount = errorReport.threadCount,
                    message = errorReport.message,
                    stacktrace = errorReport.stacktrace?.split("|") ?: emptyList(),
                    toggles = errorReport.toggles ?: emptySet()
                ),
                consentInformation = ConsentDTO.fromCmpEnrichedConsent(consentRepository.loadSnapshot()),
                lts = globalStatsReporter.report().lifetimeStatsReport.let {
                    // Both durations are truncated to whole seconds. Each fcpm key is replaced by
                    // its value property, and a null fcpm map stays null.
                    SessionStatsDTO(it.timeSinceFirstAd.inWholeSeconds, it.timeSinceLastAd.inWholeSeconds, it.sessionCount, it.fcpm?.mapKeys { fcpm -> fcpm.key.value })
                },
                abTests = errorReport.abTests?.map {
                    InitGroupDto(id = it.id, name = it.name, group = it.group)
                },
            )

            // retryIO is called with three attempts, a 1000 ms initial delay, factor 5.0 and a
            // 6000 ms cap. If it grows delays geometrically, the second delay would be 5000 ms and
            // a third would clamp to 6000 ms.
            if (XMediatorToggles.isSendReportsRetryEnabled) {
                retryIO(
                    times = 3,
                    initialDelay = 1000L,
                    maxDelay = 6_000L,
                    factor = 5.0,
                ) {
                    errorReportsApi.postError(request)
                }
            } else {
                // With the toggle off, the report is posted once with no retry.
                errorReportsApi.postError(request)
            }
        }
    }
}
