/*
 * Loads one waterfall ad instance. It fetches or creates the mediation network, initializes it on
 * the IO dispatcher and registers the adapter. It then builds a per-instance configuration and has
 * the factory produce a Loadable, which it loads. Timeout controllers are started before any of
 * this, and their callbacks report a LoadFailure through the same listener that receives the final
 * outcome; XMediatorToggles decide which timer raises which error. The listener, timers and
 * loadable are mutable state shared by load, the timeout callbacks and run, which cancels the
 * timers and destroys any loadable that load kept.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.core.Duration2
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.TimeoutController
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.flatMap
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.initialization.entities.MediationNetworkMapping
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterConfigurator
import com.drabenex.xmediator.core.domain.mediation.MediationNetworkRegistry
import com.drabenex.xmediator.core.domain.mediation.NetworkInitializer
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallAdapterConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome.LoadFailure
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome.LoadSuccess
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNamesStore
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNetworkMappingService
import com.drabenex.xmediator.core.infrastructure.repositories.SharedCache
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

internal class AdapterLoader(
    val uuid: String,
    val cachingMediationNetworkWrapperProvider: MediationNetworkRegistry,
    val dispatchers: CoroutineDispatchers,
    val application: Application,
    val activityWeakReference: WeakReference<Activity>,
    val loadableFactory: AdapterLoader2,
    val timeProvider: Clock,
    val networkMappingService: MediationNetworkMappingService,
    val mediationAdapterUpdateService: MediationAdapterConfigurator,
) : SuspendAction {

    /**
     * Set as soon as the factory yields a Loadable and kept even after a failed load; only run
     * clears it, after destroying it.
     */
    private var loadable: Loadable? = null
    private var initTimeoutTimer: TimeoutController? = null
    /**
     * With adapterInitTimeout on, this timer guards only network lookup and initialization and
     * reports InitTimeout; without the toggle it stays null and initTimeoutTimer alone covers the
     * load.
     */
    private var loadTimeoutTimer: TimeoutController? = null
    /**
     * Cleared after a terminal callback (onResult or onStarted), so later null-safe calls become
     * no-ops; onFailed leaves it set.
     */
    private var listener: WaterfallResultListener? = null

    @JvmField
    internal val runOnMainThread = RunOnMainThreadFunction

    suspend fun load(
        info: WaterfallInstanceResolutionInfo,
        listener: WaterfallResultListener,
        initTimeoutTimer: TimeoutController,
        loadTimeoutTimer: TimeoutController,
        customProperties: CustomProperties,
    ) {
        val config = info.adapterConfiguration

        XMediatorLogger.debug(Category.adapterLoader) { describeAdapter(uuid, info) }

        this.initTimeoutTimer = initTimeoutTimer
        // Without the toggle the passed loadTimeoutTimer is ignored, so startTimeouts, notifyError
        // and the cancel below see null.
        if (XMediatorToggles.adapterInitTimeout) {
            this.loadTimeoutTimer = loadTimeoutTimer
        }
        this.listener = listener
        // Timers start before the network lookup, so their windows include initialization time as
        // well as the adapter load.
        startTimeouts(info)

        val elapsedStart = timeProvider.nowMillis()

        val adapter =
            cachingMediationNetworkWrapperProvider.getOrCreateNetwork(config.classname).flatMap { network ->
                withContext(dispatchers.io) { initializeNetwork(network, config, this@AdapterLoader) }
                    .flatMap { success(network) }
            }.flatMap { network ->
                mediationAdapterUpdateService.registerAdapter(config.classname)
                // Network initialization and adapter registration succeeded here, so the
                // init-phase timer is stopped and a slow adapter load cannot be reported as
                // InitTimeout.
                this.loadTimeoutTimer?.cancel()
                logInfo(info) { getLoadingStatus() }

                // Cached local params are consumed once and merged into the instance params
                val localParamsId = config.params["local_params_id"] as? String ?: ""
                val localParams = SharedCache.cache[localParamsId] ?: emptyMap()
                // The cached entry is removed after reading, so those local params apply to a
                // single load only.
                SharedCache.cache.remove(localParamsId)
                // On duplicate keys config.params wins, because the right-hand map of plus
                // overrides: cache {a=1, b=2} with params {b=3, local_params_id=X} gives {a=1,
                // b=3}.
                val updatedParams = HashMap((localParams + config.params).filterKeys { it != "local_params_id" })
                // These keys are written after the merge, so they overwrite any same-named entries
                // from the cache or the configuration.
                updatedParams["ad_instance_uuid"] = uuid
                updatedParams["ad_instance_partner_name"] = config.name
                updatedParams["ad_instance_iid"] = config.id
                customProperties.getString("app_ad_space")?.let { space ->
                    updatedParams["adapter_ad_space"] = space
                }

                // Every field is copied unchanged except params, which carries the merged map.
                val newConfig = WaterfallAdapterConfiguration(
                    id = config.id,
                    name = config.name,
                    classname = config.classname,
                    mediationKey = config.mediationKey,
                    reportSubNetwork = config.reportSubNetwork,
                    enableAutoRefresh = config.enableAutoRefresh,
                    params = updatedParams,
                    ecpm = config.ecpm,
                    timeout = config.timeout,
                    confidence = config.confidence,
                    notifyParams = config.notifyParams,
                    mode = config.mode,
                    viewabilityConfiguration = config.viewabilityConfiguration,
                    priority = config.priority,
                    cacheableFlag = config.cacheableFlag,
                )
                // A factory failure arrives as Either.Error and skips loadAdapter, ending up in
                // toResult like any other load error.
                loadableFactory
                    .loadAdapter(network, newConfig, application, activityWeakReference)
                    .flatMap { loadable ->
                        loadAdapter(loadable, info)
                    }
            }

        // Latency spans lookup, initialization and loading: start 1000 ms and end 1450 ms give
        // Duration2(450).
        val elapsed = timeProvider.nowMillis() - elapsedStart
        val result = toResult(adapter, info, Duration2(elapsed))

        // The timer is stopped once the outcome is known, so it cannot send a Timeout after the
        // result.
        this.initTimeoutTimer?.cancel()

        when (result) {
            is Either.Success -> notifySuccess(result)
            is Either.Error -> {
                // Failures are sent through onStarted. If notifyError already cleared the listener
                // (soft timeout off), nothing is delivered twice.
                this.listener?.onStarted(result.error)
                this.listener = null
            }
        }
    }

    /**
     * Only without the toggle: once a Loadable exists, the callback changes from onInitTimeout to
     * onLoadTimeoutCallback, so expiry during adapter loading reports Timeout rather than
     * InitTimeout.
     */
    private fun scheduleInitTimeout(info: WaterfallInstanceResolutionInfo) {
        if (!XMediatorToggles.adapterInitTimeout) {
            initTimeoutTimer?.onTimeoutCallback = { onLoadTimeoutCallback(info) }
        }
    }

    /**
     * Teardown step: stops both timers and destroys the kept loadable on the IO dispatcher,
     * whether or not its load succeeded.
     */
    override suspend fun run() {
        initTimeoutTimer?.cancel()
        loadTimeoutTimer?.cancel()
        loadable?.also { loadable ->
            withContext(dispatchers.io) {
                destroyLoadable(loadable)
            }
        }
        loadable = null
    }

    private suspend fun notifySuccess(success: Either.Success<*, LoadSuccess>) {
        listener?.onResult(success.value)
        listener = null
    }

    /**
     * Stores the loadable before loading so run can destroy it even if this call is interrupted.
     */
    private suspend fun loadAdapter(
        loadable: Loadable,
        info: WaterfallInstanceResolutionInfo,
    ): Either<AdapterLoadError, Pair<Loadable, AdapterLoadInfo>> {
        this.loadable = loadable
        scheduleInitTimeout(info)
        // On failure the loadable is destroyed first; the original load error is returned only
        // when destroy itself succeeds.
        return when (val loadResult = withContext(dispatchers.io) { loadLoadable(loadable) }) {
            is Either.Success -> success(loadResult.value)
            is Either.Error ->
                withContext(dispatchers.io) { destroyLoadable(loadable) }
                    .flatMap { error(loadResult.error) }
        }
    }

    /**
     * Latency comes from the measured duration, not from the configured timeout used by the
     * timeout callbacks.
     */
    private fun toResult(
        either: Either<AdapterLoadError, Pair<Loadable, AdapterLoadInfo>>,
        info: WaterfallInstanceResolutionInfo,
        timeout: Duration2,
    ): Either<LoadFailure, LoadSuccess> = when (either) {
        is Either.Error -> {
            logInfo(info) { failedMessage(either) }
            error(LoadFailure(latency = timeout, adapterLoadError = either.error, resolutionInfo = info))
        }

        is Either.Success -> {
            logInfo(info) { getLoadedStatus() }
            val (loadable, loadInfo) = either.value

            val mediationKey = info.adapterConfiguration.mediationKey
            // An unknown mediation key yields a mapping with that key's name and no networks, so
            // LoadSuccess always carries a mapping.
            val networkName = MediationNamesStore.mediationNames[mediationKey.name]
                ?: MediationNetworkMapping(name = mediationKey.name, networks = emptyMap())
            success(
                LoadSuccess(
                    latency = timeout,
                    adapter = loadable,
                    adapterLoadInfo = loadInfo,
                    resolutionInfo = info,
                    mapping = networkName,
                )
            )
        }
    }


    /**
     * Under the toggle this fires from initTimeoutTimer and reports the configured instance
     * timeout as latency.
     */
    private fun onLoadTimeout(info: WaterfallInstanceResolutionInfo) {
        notifyError(
            LoadFailure(
                latency = info.adapterConfiguration.timeout,
                adapterLoadError = AdapterLoadError.Timeout,
                resolutionInfo = info,
            )
        )
    }

    private fun onLoadTimeoutCallback(info: WaterfallInstanceResolutionInfo) {
        notifyError(
            LoadFailure(
                latency = info.adapterConfiguration.timeout,
                adapterLoadError = AdapterLoadError.Timeout,
                resolutionInfo = info,
            )
        )
    }

    private fun onInitTimeout(info: WaterfallInstanceResolutionInfo) {
        notifyError(
            LoadFailure(
                latency = info.adapterConfiguration.timeout,
                adapterLoadError = AdapterLoadError.InitTimeout,
                resolutionInfo = info,
            )
        )
    }

    /**
     * Latency here is the global initialization timeout from InitializationState, not the
     * instance's configured timeout.
     */
    private fun onInitTimeoutUnknown(info: WaterfallInstanceResolutionInfo) {
        notifyError(
            LoadFailure(
                latency = Duration2(InitializationState.timeouts.initTimeout),
                adapterLoadError = AdapterLoadError.InitTimeout,
                resolutionInfo = info,
            )
        )
    }

    /**
     * With the toggle on, both timers are stopped so a second timeout cannot follow the first.
     */
    private fun notifyError(error: LoadFailure) {
        if (XMediatorToggles.adapterInitTimeout) {
            loadTimeoutTimer?.cancel()
            initTimeoutTimer?.cancel()
        }
        // A soft timeout reports onFailed but keeps the listener, so the eventual onResult or
        // onStarted from load still reaches it; otherwise the failure is terminal.
        if (XMediatorToggles.isInstanceSoftTimeoutEnabled) {
            listener?.onFailed(error)
        } else {
            listener?.onStarted(error)
            listener = null
        }
    }

    /**
     * Toggle on: loadTimeoutTimer reports InitTimeout and initTimeoutTimer reports Timeout. Toggle
     * off: initTimeoutTimer starts with InitTimeout and is switched later by scheduleInitTimeout.
     */
    private fun startTimeouts(info: WaterfallInstanceResolutionInfo) {
        if (XMediatorToggles.adapterInitTimeout) {
            loadTimeoutTimer?.start { onInitTimeoutUnknown(info) }
            initTimeoutTimer?.start { onLoadTimeout(info) }
        } else {
            initTimeoutTimer?.start { onInitTimeout(info) }
        }
    }

    companion object {
        private fun describeAdapter(uuid: String, info: WaterfallInstanceResolutionInfo) =
            "($uuid) ${info.adapterConfiguration.name} (iid:${info.adapterConfiguration.id}) ${info.adapterConfiguration}"

        /**
         * The message lambda is invoked only inside the lambda handed to the logger, after the
         * uuid, partner name and instance id prefix.
         */
        private fun describeLog(uuid: String, info: WaterfallInstanceResolutionInfo, message: () -> String): String =
            "($uuid) ${info.adapterConfiguration.name} (iid:${info.adapterConfiguration.id}) ${message()}"

        private fun failedMessage(either: Either.Error<AdapterLoadError, *>) =
            "Failed to load. Error: ${either.error}"

        fun getLoadedStatus() = "Loaded"
        fun getLoadingStatus() = "Loading"
    }

    /**
     * This loader is passed as the action's context argument.
     */
    private suspend fun initializeNetwork(
        network: NetworkInitializer,
        config: WaterfallAdapterConfiguration,
        context: AdapterLoader,
    ) = LoadAdapterAction(network, config, context).run()

    private suspend fun loadLoadable(loadable: Loadable) = LoadLoadableAction(loadable).run()

    /**
     * Not suspending; callers wrap it in withContext(dispatchers.io) themselves.
     */
    private fun destroyLoadable(loadable: Loadable) = DestroyLoadableAction2(loadable).run()

    private fun logInfo(info: WaterfallInstanceResolutionInfo, message: () -> String) {
        XMediatorLogger.info(Category.adapterLoader) { describeLog(uuid, info, message) }
    }
}
