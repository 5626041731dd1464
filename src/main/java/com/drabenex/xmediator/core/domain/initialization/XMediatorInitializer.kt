/*
 * Runs the SDK's start-up for one app key and remembers the outcome so that later calls can be
 * answered from it. `initialize` first points the shared activity provider at the caller's
 * activity. It then branches on `InitState`: a different key is rejected, a run that has started
 * replays its success or logs a warning, a call after a failed run goes through `retryInit`, and
 * the first call builds the core components and starts an IO coroutine. That coroutine fetches the
 * advertising ID, refreshes settings, prepares consent and calls `startInitFlow`.
 * `handleInitResult` and `handleMediationResult` write the results back into `state`, which
 * `status` reads.
 */
package com.drabenex.xmediator.core.domain.initialization

import android.app.Activity
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.drabenex.android.xmediator.device_properties.domain.DeviceCategory
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertyState
import com.drabenex.android.xmediator.device_properties.domain.lowercaseName
import com.drabenex.android.xmediator.device_properties.DeviceProperties
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.initialization.entities.InitStatus
import com.drabenex.xmediator.core.domain.initialization.settings.SettingsFactory
import com.drabenex.xmediator.core.domain.initialization.settings.SettingsInitializer
import com.drabenex.xmediator.core.domain.initialization.utils.initTag
import com.drabenex.xmediator.core.domain.strictmode.StrictModePolicies
import com.drabenex.xmediator.core.utils.AdvertisingIdRetriever
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.domain.context.DefaultActivityProvider
import com.weldedor.android.xmediator.core.domain.context.ToggleableActivityProvider
import com.weldedor.android.xmediator.core.domain.context.TopActivitiesLifecycleCallbacks
import com.weldedor.android.xmediator.core.domain.context.TopActivityProvider
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class XMediatorInitializer : Initializer {
    /**
     * Shared by every path below. `started` and `attempted` are atomic, but the other fields are
     * plain vars written from the callbacks.
     */
    internal val state = InitState()
    override val status: InitStatus
        get() = when {
            !state.attempted.get() -> InitStatus.NOT_ATTEMPTED
            // Example: after a `RequestFailed` result, `handleInitResult` sets `initPending` to
            // false and `initResult` stays null, so this branch is skipped and the status becomes
            // FAILED.
            state.initResult == null && state.initPending == null -> InitStatus.INITIALIZING
            state.initResult != null -> InitStatus.INITIALIZED
            else -> InitStatus.FAILED
        }

    override fun initialize(
        activity: Activity,
        appKey: String,
        initSettings: InitSettings,
        initCallback: (InitResult) -> Unit,
        mediationCallback: (MediationResult) -> Unit
    ) {
        XMediatorLogger.debug(Category.initTag, ::preInitCalledMessage)
        // Runs before any early return, so even a rejected or repeated call re-registers the
        // activity and replaces the `DependencyContainer.activityProvider`.
        TopActivitiesLifecycleCallbacks.registerWith(activity)
        val autoActivityProvider = DefaultActivityProvider(activity)
        val topActivityProvider = TopActivityProvider()
        DependencyContainer.activityProvider = ToggleableActivityProvider(
            autoActivityProvider,
            topActivityProvider
        )

        // A local function, so that it can be passed on as the reference `::notify`.
        fun notify(result: InitResult) {
            notifyInitResult(initCallback, result)
        }

        val previousKey = state.appKey
        // A null previous key means no key has been accepted yet. Example: the first call uses "A"
        // and a later call uses "B"; the later call gets `ReInit` and leaves `state` unchanged,
        // while a repeat of "A" continues.
        if (previousKey != null && appKey != previousKey) {
            XMediatorLogger.warning(Category.initTag) { reinitFailureMessage(appKey) }
            notify(InitResult.Error.ReInit)
            return
        }
        state.appKey = appKey
        // `getAndSet` returns the old value, so only the caller that flips false to true goes past
        // this check. `started` goes back to false only when `handleInitResult` sees `ReInit` or
        // `RequestFailed`.
        if (state.started.getAndSet(true)) {
            val onInitSuccess: (InitResult.Success) -> Unit = { result ->
                onInitSuccess(::notify, this, mediationCallback, result)
            }
            val warnInProgress = { warnInitInProgress() }
            // With a cached success, the caller gets that success again and a mediation
            // notification is queued. Without one, only a warning is logged and no callback fires.
            state.initResult?.let(onInitSuccess) ?: warnInProgress()
            return
        }
        // Reached only when `started` was reset after a failed run that had already set
        // `attempted`. The retry skips the one-time component and settings setup below.
        if (state.attempted.getAndSet(true)) {
            retryInit(
                activity = activity,
                initSettings = initSettings,
                appKey = appKey,
                initCallback = ::notify,
                mediationCallback = mediationCallback
            )
            return
        }
        // Reached only on the first call that gets past both flags. It must precede the
        // `settingsRefresher` construction, which reads several `DependencyContainer` components.
        DependencyContainer.initializeComponents(activity.application)
        DependencyContainer.settingsRefresher = SettingsInitializer(
            SettingsFactory(
                initSettings.test,
                initSettings.verbose,
                DependencyContainer.coreConfig,
                DependencyContainer.deviceInfoRequestProcessor,
                DependencyContainer.userPropertiesManager
            ),
            DependencyContainer.remoteSettingsRepository
        )
        // Launch a coroutine on IO thread
        CoroutineScope(Dispatchers.IO).launch {
            // Registers the advertising ID as a device property
            coroutineScope {
                // The enclosing coroutine waits here, so the advertising ID is stored as a device
                // property before settings are refreshed.
                activity.fetchAdvertisingId()
            }

            // Settings refresh and the consent reader set-up both run before `startInitFlow` is
            // called.
            DependencyContainer.settingsRefresher.refresh()
            DependencyContainer.consentResolver.consentReader.init()
            XMediatorLogger.info(Category.initTag) { runningInitMessage(appKey, initSettings) }
            XMediatorLogger.debug(Category.initTag) { describeAppState() }
            if (XMediatorToggles.detectStrictModeViolationsEnabled) {
                StrictModePolicies.configureStrictMode()
            }
            // Consent is gathered only when consent information was supplied and its CMP
            // automation flag is on. The activity is passed weakly.
            initSettings.consentInformation?.let { consentInformation ->
                if (consentInformation.isCMPAutomationEnabled) {
                    DependencyContainer.cmpService.gatherConsent(
                        WeakReference(activity),
                        activity.application,
                        consentInformation
                    )
                }
            }
            // Passing `::notify` means the caller's callback runs after `handleInitResult` has
            // updated `state`.
            startInitFlow(activity, initSettings, ::notify, mediationCallback)
        }
    }

    /* -------------------------------------- sub init tasks -------------------------------------*/

    internal fun startInitFlow(
        activity: Activity,
        settings: InitSettings,
        initCallback: ((InitResult) -> Unit),
        mediationCallback: (MediationResult) -> Unit
    ) {
        // A new manager is built for each run with the test and verbose flags; the job below runs
        // on that manager's own coroutine scope.
        val initialization = DependencyContainer.createInitializationManager(
            activity, settings.test, settings.verbose
        )
        // These wrappers record each result in `state` before forwarding it, so `status` and later
        // replays see the result before the caller does.
        val notifyInitResult: (InitResult) -> Unit = { result ->
            handleInitResult(initializer = this, initCallback = initCallback, result = result)
        }
        val notifyMediationResult: (MediationResult) -> Unit = { result ->
            handleMediationResult(
                initializer = this,
                mediationCallback = mediationCallback,
                mediationResult = result
            )
        }
        // Launch initialization task on the initialization's own scope
        initialization.coroutineScope.launch(
            block = SdkInitializationJob(
                initializationManager = initialization,
                initSettings = settings,
                onError = notifyInitResult,
                onFinished = notifyMediationResult
            )
        )
    }

    /**
     * Logs the retry and runs an `InitializeSdkTask` on an IO coroutine. The task is given this
     * initializer and the `notify` wrapper from `initialize`.
     */
    private fun retryInit(
        activity: Activity,
        initSettings: InitSettings,
        appKey: String,
        initCallback: (InitResult) -> Unit,
        mediationCallback: (MediationResult) -> Unit
    ) {
        XMediatorLogger.info(Category.initTag) { retryInitMessage(appKey, initSettings) }
        CoroutineScope(Dispatchers.IO).launch(
            block = InitializeSdkTask(
                xMediatorInitializer = this,
                activity = activity,
                initSettings = initSettings,
                initCallback = initCallback,
                mediationCallback = mediationCallback
            )
        )
    }

    /**
     * `initPending` is set only to false here, on failure; while it stays null, a run with no
     * result counts as in progress. `attempted` stays true once set, while `started` can be reset.
     */
    internal class InitState(
        var initPending: Boolean? = null,
        var initResult: InitResult.Success? = null,
        var mediationResult: MediationResult? = null,
        var appKey: String? = null,
        val started: AtomicBoolean = AtomicBoolean(false),
        val attempted: AtomicBoolean = AtomicBoolean(false),
    )

    companion object {
        /**
         * The ID is retrieved on the IO dispatcher and stored under the lowercase name of
         * `ADS_IFA`. Callers must be in a coroutine, because this is a suspend function.
         */
        internal suspend fun Activity.fetchAdvertisingId() {
            val advertisingId = withContext(
                Dispatchers.IO,
                block = { AdvertisingIdRetriever().retrieve(
                    applicationContext as Application
                ) }
            )

            DeviceProperties.updateProperties(
                DeviceCategory.ADS_IFA.lowercaseName to advertisingId
            )
        }

        private fun reinitFailureMessage(appKey: String): String {
            return "Mediation reinitialization failure, with key $appKey"
        }

        private fun preInitCalledMessage() = "Called PreInitSettingsInitializer #initialize"
        private fun sameKeyReinitMessage() = "Mediation Init was called again, with same key"

        private fun notifyInitResult(initCallback: (InitResult) -> Unit, result: InitResult) {
            initCallback(result)
        }

        /**
         * Sends the cached success on the calling thread, then launches the
         * `MediationResultNotifier` on the Main dispatcher for the same initializer and callback.
         */
        private fun onInitSuccess(
            notifyInitResult: (InitResult) -> Unit,
            initializer: XMediatorInitializer,
            mediationCallback: (MediationResult) -> Unit,
            result: InitResult.Success
        ) {
            XMediatorLogger.debug(Category.initTag, ::sameKeyReinitMessage)
            notifyInitResult(result)
            CoroutineScope(Dispatchers.Main).launch(
                block = MediationResultNotifier(
                    initializer = initializer,
                    mediationCallback = mediationCallback
                )
            )
        }

        private fun handleInitResult(
            initializer: XMediatorInitializer,
            initCallback: (InitResult) -> Unit,
            result: InitResult
        ) {
            val state = initializer.state
            // Only these two errors undo the run's claims. Clearing `appKey` lets any key be used
            // next time, and clearing `started` sends the next call to the retry branch. Any other
            // error result changes nothing in `state` but still reaches the callback.
            when (result) {
                InitResult.Error.ReInit, InitResult.Error.RequestFailed -> {
                    state.appKey = null
                    state.started.set(false)
                    state.initPending = false
                }

                is InitResult.Success -> {
                    // This cached success lets later calls with the same key be answered
                    // immediately through `onInitSuccess`.
                    state.initResult = result
                }
            }
            initCallback(result)
        }

        private fun warnInitInProgress() {
            XMediatorLogger.warning(Category.initTag, ::initInProgressMessage)
        }

        private fun initInProgressMessage() =
            "Initialization was called again while a previous one was still in progress"

        private fun handleMediationResult(
            initializer: XMediatorInitializer,
            mediationCallback: (MediationResult) -> Unit,
            mediationResult: MediationResult
        ) {
            val state = initializer.state
            // Stored before the callback runs, so `state` already holds the result by the time the
            // caller's code sees it.
            state.mediationResult = mediationResult
            mediationCallback(mediationResult)
        }

        private fun runningInitMessage(
            appKey: String,
            initSettings: InitSettings
        ): String {
            return "Running XMediator 1.115.2 | AppKey: $appKey | AppVersion: ${DependencyContainer.versionName} | Client version: ${initSettings.clientVersion}"
        }

        private fun retryInitMessage(
            appKey: String,
            initSettings: InitSettings
        ): String {
            return "Retrying Init XMediator 1.115.2 | AppKey: $appKey | AppVersion: ${DependencyContainer.versionName} | Client version: ${initSettings.clientVersion}"
        }

        private fun XMediatorInitializer.describeAppState() =
            ProcessLifecycleOwner.get().lifecycle.let {
                // Any lifecycle state before STARTED, such as CREATED or INITIALIZED, is reported
                // as background.
                if (it.currentState < Lifecycle.State.STARTED) {
                    "App is in background"
                } else {
                    "App is in foreground"
                }
            }
    }
}
