/*
 * Runs mediation startup for one app key, keeping progress in InitState. initialize installs an
 * activity provider and checks the stored key and two atomic flags. It then takes one of four
 * paths: replay a cached success, warn about a run still in progress, retry after a failure, or,
 * on the very first call, set up components, collect the advertising id and start an
 * initialization manager on an IO coroutine. Results pass through handleInitResult and
 * handleMediationResult, which update InitState before the caller's callbacks run, and status is
 * read from that same state.
 */
package com.drabenex.xmediator.core.domain.initialization

import android.app.Activity
import android.app.Application
import com.drabenex.android.xmediator.device_properties.DeviceProperties
import com.drabenex.android.xmediator.device_properties.domain.DeviceCategory
import com.drabenex.android.xmediator.device_properties.domain.lowercaseName
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.initialization.entities.InitStatus
import com.drabenex.xmediator.core.domain.initialization.utils.initTag
import com.drabenex.xmediator.core.utils.AdvertisingIdRetriever
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.domain.context.DefaultActivityProvider
import com.weldedor.android.xmediator.core.domain.context.ToggleableActivityProvider
import com.weldedor.android.xmediator.core.domain.context.TopActivitiesLifecycleCallbacks
import com.weldedor.android.xmediator.core.domain.context.TopActivityProvider
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediationInitializer : Initializer {

    internal val initState = InitState()

    override val status: InitStatus
        get() = when {
            // Stays NOT_ATTEMPTED until the first call that gets past the app key check sets
            // initRequested.
            !initState.initRequested.get() -> InitStatus.NOT_ATTEMPTED
            // After a failure, handleInitResult leaves initResult null but sets initFailed to a
            // non-null value, so status falls through to FAILED rather than INITIALIZING.
            initState.initResult == null && initState.initFailed == null -> InitStatus.INITIALIZING
            initState.initResult != null -> InitStatus.INITIALIZED
            else -> InitStatus.FAILED
        }

    override fun initialize(
        activity: Activity,
        appKey: String,
        initSettings: InitSettings,
        initCallback: (InitResult) -> Unit,
        mediationCallback: (MediationResult) -> Unit
    ) {
        TopActivitiesLifecycleCallbacks.registerWith(activity)
        val activityProvider = ToggleableActivityProvider(DefaultActivityProvider(activity), TopActivityProvider())
        DependencyContainer.activityProvider = activityProvider

        val forwardingCallback: (InitResult) -> Unit = { forwardInitResult(initCallback, it) }

        // A call with a different app key than the stored one is rejected
        val storedAppKey = initState.appKey
        // On the first call storedAppKey is null, so any key is accepted. A failure clears the
        // stored key again, so after a failure a different key is accepted too.
        if (storedAppKey != null && appKey != storedAppKey) {
            XMediatorLogger.warning(Category.initTag) { reinitFailureMessage(appKey) }
            forwardingCallback(InitResult.Error.ReInit)
            return
        }
        initState.appKey = appKey

        // getAndSet checks and claims the flag in one atomic step, so only one of several callers
        // can pass this point. Failure resets the flag, which lets a later call through to the
        // retry branch.
        val initAlreadyStarted = initState.initStarted.getAndSet(true)
        if (initAlreadyStarted) {
            val cached = initState.initResult
            if (cached != null) {
                onCachedInitSuccess(forwardingCallback, mediationCallback, cached)
            } else {
                // A previous initialization has not delivered its result yet
                logConcurrentInitWarning()
            }
            return
        }

        // Only the very first call gets false here, because this flag is never reset. After a
        // failure, later calls go to retryInit and skip component setup and advertising id
        // collection.
        val initAlreadyRequested = initState.initRequested.getAndSet(true)
        if (initAlreadyRequested) {
            retryInit(activity, initSettings, appKey, forwardingCallback, mediationCallback)
            return
        }

        val context = activity.application
        DependencyContainer.initializeComponents(context)

        // The advertising id is stored in device properties before startInitialization runs,
        // because both steps run in sequence inside this coroutine.
        CoroutineScope(Dispatchers.IO).launch {
            collectDeviceIfa(activity)
            startInitialization(activity, initSettings, forwardingCallback, mediationCallback)
        }
    }

    private fun forwardInitResult(initCallback: (InitResult) -> Unit, result: InitResult) {
        initCallback(result)
    }

    private fun onCachedInitSuccess(
        forwardingCallback: (InitResult) -> Unit,
        mediationCallback: (MediationResult) -> Unit,
        cached: InitResult.Success
    ) {
        XMediatorLogger.debug(Category.initTag) { sameKeyMessage() }
        forwardingCallback(cached)
        // The stored mediation result is replayed on the main dispatcher. If none has been
        // recorded yet, the caller gets only the init result.
        CoroutineScope(Dispatchers.Main).launch {
            initState.mediationResult?.let { mediationResult ->
                mediationCallback(mediationResult)
            }
        }
    }

    private fun logConcurrentInitWarning() {
        XMediatorLogger.warning(Category.initTag) { concurrentInitMessage() }
    }

    internal suspend fun collectDeviceIfa(activity: Activity) {
        // The cast assumes the application context is an Application; with any other type it
        // throws ClassCastException.
        val context = activity.applicationContext as Application
        val advertisingId =
            withContext(Dispatchers.IO) { AdvertisingIdRetriever().retrieve(context) }
        DeviceProperties.updateProperties(DeviceCategory.ADS_IFA.lowercaseName to advertisingId)
    }

    private fun retryInit(
        activity: Activity,
        initSettings: InitSettings,
        appKey: String,
        initCallback: (InitResult) -> Unit,
        mediationCallback: (MediationResult) -> Unit
    ) {
        XMediatorLogger.info(Category.initTag) {
            retryMessage(appKey, initSettings)
        }
        CoroutineScope(Dispatchers.IO).launch {
            startInitialization(
                activity,
                initSettings,
                initCallback,
                mediationCallback
            )
        }
    }

    internal fun startInitialization(
        activity: Activity,
        initSettings: InitSettings,
        initCallback: (InitResult) -> Unit,
        mediationCallback: (MediationResult) -> Unit
    ) {
        val context = DependencyContainer.application
        val initialization = DependencyContainer.createInitializationManager(
            activity,
            initSettings.test,
            initSettings.verbose
        )

        // Each callback is wrapped so that InitState is updated first and the caller sees the
        // result afterwards. Status checked inside the caller's callback therefore already
        // reflects the outcome.
        initialization.initialize(
            initSettings = initSettings,
            initCallback = { initCallback(handleInitResult(it)) },
            mediationCallback = { mediationCallback(handleMediationResult(it)) },
        )
    }

    private fun handleInitResult(initResult: InitResult): InitResult {
        // Used as a statement, so any InitResult other than these three leaves the state unchanged
        // and is still passed on.
        when (initResult) {
            InitResult.Error.RequestFailed,
            InitResult.Error.ReInit -> {
                // Clearing the key and initStarted reopens initialize for a retry with any key.
                // Setting initFailed to a non-null value makes status report FAILED.
                initState.appKey = null
                initState.initStarted.set(false)
                initState.initFailed = false
            }

            is InitResult.Success -> {
                initState.initResult = initResult
            }
        }
        return initResult
    }

    private fun handleMediationResult(mediationResult: MediationResult): MediationResult {
        initState.mediationResult = mediationResult
        return mediationResult
    }

    /**
     * Once set, initRequested stays true for the life of the instance. initStarted marks an
     * attempt in progress and is cleared only on failure. After a success, the stored initResult
     * is what later calls replay.
     */
    internal class InitState {
        val initStarted = AtomicBoolean(false)
        val initRequested = AtomicBoolean(false)
        var initResult: InitResult.Success? = null
        var initFailed: Boolean? = null
        var mediationResult: MediationResult? = null
        var appKey: String? = null
    }

    companion object {
        private fun reinitFailureMessage(appKey: String) =
            "Mediation reinitialization failure, with key " + appKey

        private fun sameKeyMessage() = "Mediation Init was called again, with same key"

        private fun concurrentInitMessage() =
            "Initialization was called again while a previous one was still in progress"

        private fun retryMessage(appKey: String, initSettings: InitSettings) =
            "Retrying Init XMediator 1.115.2" +
                " | AppKey: " + appKey +
                " | AppVersion: " + DependencyContainer.versionName +
                " | Client version: " + initSettings.clientVersion
    }
}
