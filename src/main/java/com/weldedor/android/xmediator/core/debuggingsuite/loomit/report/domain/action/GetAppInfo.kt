/*
 * Builds a stream of AppInfoUI models for the debugging suite's app info screen. Each app-details
 * emission from the repository switches to the repository's user-id stream, or emits
 * AppInfoUI.noData() once when details are null. For each user id, the code gathers the
 * advertising id, the xIfa value, the Unity package version, the consent information and a
 * debug-settings label, then combines them with the details. Because flatMapLatest is used, a new
 * app-details emission cancels the mapping still running for the previous one.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action

import android.content.Context
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.initialization.InitializationConfig
import com.drabenex.xmediator.core.domain.tracking.PendingEventsFlusher
import com.drabenex.xmediator.core.domain.tracking.ReportSender
import com.drabenex.xmediator.core.utils.AdvertisingIdRetriever
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation.AppInfoUI
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

internal class GetAppInfo(
    private val context: Context,
    private val debuggingSuiteRepository: DebuggingSuiteRepository,
    private val xIfaProvider: PendingEventsFlusher,
    private val advertisingIdRetriever: AdvertisingIdRetriever = AdvertisingIdRetriever(),
    private val consentRepository: ConsentRepository,
    private val testDeviceSettingsRepository: ReportSender,
    private val sessionParamsRepositoryDefault: InitializationConfig,
) {

    @OptIn(ExperimentalCoroutinesApi::class)
    fun execute(): Flow<AppInfoUI> =
        debuggingSuiteRepository.getAppDetails().flatMapLatest { details ->
            if (details == null) {
                // Null details give one placeholder emission and never subscribe to the user-id
                // stream.
                flowOf(AppInfoUI.noData())
            } else {
                // Every field below is recomputed on each user-id emission, so these calls run
                // again each time the user id changes.
                debuggingSuiteRepository.getUserId().map { userId ->

                    val advertisingId = advertisingIdRetriever.retrieve(context)
                    val xIfaValue = xIfaProvider.flushAll()
                    val unityVersion = debuggingSuiteRepository.getUnityPackageManager(context)
                    // A null user id is shown as the placeholder constant rather than left empty.
                    val userIdValue = userId ?: DEFAULT_USER_ID
                    val consent = consentRepository.getConsentInformation()
                    // The map lambda can suspend, which lets it call the suspending debugSetting.
                    val debugSettings = debugSetting()
                    AppInfoUI(
                        appKey = details.appKey,
                        sdkVersion = "1.115.2",
                        bundleId = details.bundleId,
                        appVersion = details.appVersion,
                        unityPackageVersion = unityVersion,
                        ifa = advertisingId,
                        xIfa = xIfaValue,
                        userId = userIdValue,
                        consentInformation = consent,
                        debugSetting = debugSettings,
                    )
                }
            }
        }

    /**
     * Joins the two session settings and the result of sendAll into one label; for example, true,
     * false and true give "Test Mode: true | Verbose: false | Test Device: true".
     */
    private suspend fun debugSetting(): String {
        val testMode = sessionParamsRepositoryDefault.getSettings().test
        val verbose = sessionParamsRepositoryDefault.getSettings().verbose
        val testDeviceLoaded = testDeviceSettingsRepository.sendAll()
        val label = "Test Mode: $testMode | Verbose: $verbose | Test Device: $testDeviceLoaded"
        return label
    }

    private companion object {
        private const val DEFAULT_USER_ID = "N/D"
    }
}
