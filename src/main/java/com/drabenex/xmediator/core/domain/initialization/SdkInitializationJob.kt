package com.drabenex.xmediator.core.domain.initialization

import android.util.Log
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.api.entities.NetworkInitResult
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.initialization.entities.InitResponse
import com.drabenex.xmediator.core.domain.initialization.utils.initTag
import com.drabenex.xmediator.core.domain.tracking.TestDeviceSettings
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Runs the whole SDK start-up as a suspend function that takes a CoroutineScope, so it can be
 * passed straight to a coroutine launcher; callers learn the outcome only through the two
 * callbacks, and each is invoked on the main dispatcher.
 */
internal class SdkInitializationJob(
    private val initializationManager: InitializationManager,
    private val initSettings: InitSettings,
    private val onError: (InitResult) -> Unit,
    private val onFinished: (MediationResult) -> Unit
) : suspend (CoroutineScope) -> Unit {
    /**
     * The given scope is not used; nested work runs in the scopes that run() opens itself.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    /**
     * Local state is set up first (stats, lifecycle, data store, consent, user properties,
     * segmentation session) so the initialization request is built after it; then the error branch
     * returns early, or the success branch configures logging, mappings and adapters before the
     * callbacks fire.
     */
    suspend fun run() {
        initializationManager.globalStatService.reportInit()
        initializationManager.appLifecycleLogger.subscribeToLifecycleEvents()
        initializationManager.debuggingSuiteRepository.setDataStore(initializationManager.dataStore)
        if (XMediatorToggles.debuggingSuiteDeveloperSettings) {
            DeveloperSettingsHelper.setDataStore(initializationManager.dataStore)
        }
        // Stored consent is read before the consent passed in InitSettings is saved, so the
        // passed-in values are written after the stored ones are loaded.
        initializationManager.consentRepository.load(initializationManager.dataStore)
        initSettings.consentInformation?.let { consentInformation ->
            initializationManager.consentRepository.saveConsentInformation(consentInformation)
        }
        initSettings.userProperties?.let { userProperties ->
            initializationManager.userPropertiesService.updateUserProperties(userProperties)
        }
        // The previous segmentation session is flushed before a new one is started.
        initializationManager.segmentationSessionService.flush()
        initializationManager.segmentationSessionService.start()

        val placementIds = initSettings.placementIds
        val initializationRequest = initializationManager.initializationRequestFactory.buildInitialization(placementIds)
        initializationManager.debuggingSuiteRepository.setInitializationRequest(initializationRequest)
        // Suspends for the initialization call; the result is an Either holding an
        // InitResult.Error or an InitResponse.
        val initializationResult = initializationManager.requestInitialization(initializationRequest)
        if (XMediatorToggles.isCleanSavedIsChildDirectedEnabled) {
            initializationManager.consentRepository.clear()
        }
        val appDetails = initializationManager.appDetails
        if (XMediatorToggles.isDebuggerSuiteEnabled) {
            initializationManager.debuggingSuiteRepository.setAppDetails(appDetails)
        }

        // On failure, the logger starts in its failed mode if nothing has started it yet, network
        // mappings are cleared, error tracking still starts, and onError gets the result on the
        // main thread; no adapter or ad provider starts and onFinished is never called.
        if (initializationResult is Either.Error) {
            if (!initializationManager.settingsService.isLoggerStarted()) {
                XMediatorLogger.startWithInitFailed()
            }
            Log.e("[WeldeDor]", "X3M SDK initialization failure.")
            initializationManager.mediationNetworkMappingService.cleanAll()
            initializationManager.startErrorTracking()
            if (XMediatorToggles.isDebuggerSuiteEnabled) {
                initializationManager.debuggingSuiteRepository.setInitializationResult(error(initializationResult.error))
            }
            XMediatorLogger.error(Category.initTag) { errorMessage(initializationResult) }
            withContext(
                initializationManager.coroutineDispatchers.main,
                InitErrorNotifier(onError, initializationResult)
            )
            return
        }

        // The cast holds because the error branch above always returns.
        val successPayload = (initializationResult as Either.Success).value
        val isTestDevicesOnByInitResult = successPayload.isTestDevice
        val forceTestDevicesConfiguration = XMediatorToggles.forceTestDevice
        // Test-device mode is on when either the response or the forced toggle says so; for
        // example, a response of false with the toggle true still sends TestDeviceSettings(true).
        val isTestDeviceEnabled = isTestDevicesOnByInitResult || forceTestDevicesConfiguration
        initializationManager.testDeviceSettingsRepository.send(
            TestDeviceSettings(isTestDeviceEnabled)
        )
        // The logger is started only once; if it is already running, the response's
        // loggersConfiguration is not applied here.
        if (!initializationManager.settingsService.isLoggerStarted()) {
            XMediatorLogger.startWith(
                initSettings.test,
                initSettings.verbose,
                successPayload.loggersConfiguration
            )
        }
        initializationManager.logInitializationSuccess()
        initializationManager.applyInitSettings(initSettings, successPayload)
        initializationManager.startErrorTracking()
        XMediatorLogger.info(Category.initTag) { successMessage() }
        initializationManager.saveMediationNameMappings(successPayload.mappings)
        successPayload.segmentationSessionConfiguration?.let { segmentationSessionConfiguration ->
            initializationManager.segmentationSessionService.onInitialized(segmentationSessionConfiguration)
        }
        initializationManager.handleInitializationResult(successPayload)

        // Stays null unless the toggle makes the init callback wait for adapters; in that case
        // adapters initialize here and the success callback fires only after they finish.
        var finalMediationResult: MediationResult? = null
        if (XMediatorToggles.initCallbackWaitsForAdapters) {
            finalMediationResult = coroutineScope(ParallelInitCoroutine(successPayload, initializationManager))
        }

        // The ad provider config is stored in the shared InitializationState before
        // adProviderStarter.start() runs.
        successPayload.adRepositoryConfig?.let { adProviderConfig ->
            InitializationState.adProviderConfig = adProviderConfig
        }
        initializationManager.adProviderStarter.start()
        if (XMediatorToggles.isPurchasesNotifyUnconvertedEnabled) {
            // coroutineScope suspends until every child coroutine it starts completes, so the
            // success callback also waits for this work.
            coroutineScope(InitLaunchCoroutine(initializationManager))
        }

        withContext(
            initializationManager.coroutineDispatchers.main,
            InitSuccessNotifier(onError, initializationResult)
        )
        // Adapters were not awaited before the init callback, so wait for them now to report their results
        if (finalMediationResult == null) {
            // Because of the null check, adapters are initialized exactly once per run, either
            // before the success callback or here after it.
            finalMediationResult = coroutineScope(ParallelInitCoroutine(successPayload, initializationManager))
        }

        XMediatorLogger.info(Category.initTag) { resultsMessage(finalMediationResult, initializationManager) }

        // onFinished receives the per-network results on the main dispatcher, always after the
        // success callback.
        withContext(
            initializationManager.coroutineDispatchers.main,
            MediationResultNotifier(onFinished, finalMediationResult)
        )
    }

    companion object {
        /**
         * Builds the failure log line from the error's code and message, for example
         * "Initialization failure: Code=5, Message=timeout".
         */
        private fun errorMessage(error: Either.Error<InitResult.Error, InitResponse>): String =
            error.error.run { "Initialization failure: Code=$errorCode, Message=$message" }

        private fun successMessage(): String = "Init finished with success"

        private fun resultsMessage(mediationResult: MediationResult, initializationManager: InitializationManager): String {
            // Turns each network result into a short phrase; the list is printed with its own
            // brackets, for example "[A success, B failed with error timeout]".
            val networksData = mediationResult.networks.map { network ->
                when (network) {
                    is NetworkInitResult.Success -> "${network.name} success"
                    is NetworkInitResult.Failure -> "${network.name} failed with error ${network.error.message}"
                }
            }
            return "Mediation initialization results: $networksData"
        }
    }
}
