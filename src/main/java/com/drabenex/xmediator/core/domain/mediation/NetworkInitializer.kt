/*
 * Initializes one ad network at most once at a time and builds its ad adapters, passing each call
 * a parameter map enriched with consent, adapter toggles and user properties. The initialize
 * method first asks the network whether it is already ready. Otherwise it runs a single background
 * job under a mutex, and every concurrent caller joins that same job and reads the shared result
 * it stores. The four create methods each copy the caller's configuration, add consent and
 * toggles, and hand the map to the network when the network is a MediationNetwork.
 */
package com.drabenex.xmediator.core.domain.mediation

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.consent.ConsentSnapshotLoader
import com.drabenex.xmediator.core.domain.consent.putAdapterToggles
import com.drabenex.xmediator.core.domain.consent.putConsent
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.onError
import com.drabenex.xmediator.core.domain.core.onSuccess
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.InitPartner
import com.drabenex.xmediator.core.domain.initialization.utils.initTag
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.stats.StatsRepository
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesManager
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.lang.ref.WeakReference

internal class NetworkInitializer(
    val network: InitializableNetwork,
    private val coroutineDispatchers: CoroutineDispatchers,
    private val statsRepository: StatsRepository,
    private val consentRepository: ConsentSnapshotLoader,
    private val timeProvider: Clock,
    private val userPropertiesService: UserPropertiesManager,
) {
    /**
     * Guards only the check-and-launch of initJob, so two callers can't each start a job.
     */
    private val initMutex = Mutex()
    /**
     * Unset until the first launch; once it completes it is no longer active, so a later call that
     * reaches the lock launches a fresh job.
     */
    private lateinit var initJob: Job
    /**
     * Written only inside the job, by the success or error branch, and read after join.
     */
    private lateinit var initResult: Either<AdapterLoadError, Unit>

    suspend fun initialize(
        configuration: InitPartner,
        application: Application,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, Unit> {
        val initializationProperties = buildInitializationProperties(configuration)
        // An error from the readiness check is returned as is, and true short-circuits to success.
        // Only false goes on to a real initialization.
        when (val isInitialized = network.isInitialized(initializationProperties, application)) {
            is Either.Error -> return error(isInitialized.error)
            is Either.Success -> if (isInitialized.value) return success(Unit)
        }

        // A previous failed initialization is returned without retrying
        if (::initResult.isInitialized && initResult is Either.Error) {
            return initResult
        }

        initMutex.withLock {
            // If a job is still running, this caller skips the launch and waits on that job below.
            if (!::initJob.isInitialized || !initJob.isActive) {
                initJob = CoroutineScope(coroutineDispatchers.background).launch {
                    val startTime = timeProvider.nowMillis()
                    network.initialize(initializationProperties, application, activity).onSuccess {
                        val endTime = timeProvider.nowMillis()
                        // For example, a start of 1000 and an end of 1250 give a load time of 250
                        // ms for the log and the stats.
                        val loadTime = endTime - startTime
                        logI("Initialized Network: ${configuration.name} [$loadTime ms]")

                        statsRepository.setNetworkReady(
                            name = configuration.name,
                            latency = loadTime,
                        )

                        initResult = success(Unit)
                    }.onError {
                        initResult = error(it)
                    }
                }
            }
        }

        // Waiting happens outside the lock, so other callers can take the lock, see the active job
        // and join it too.
        initJob.join()

        return initResult
    }

    /**
     * Steps run in this order: the partner params are copied, then consent and adapter toggles are
     * added. Custom properties are added only when their toggle is on. A non-null user id is
     * written last and overwrites any existing adapter_user_id key.
     */
    private suspend fun buildInitializationProperties(configuration: InitPartner): Map<String, Any?> {
        val consent = consentRepository.loadSnapshot()
        val properties = configuration.params
            .toMutableMap<String, Any?>()
            .putConsent(consent)
            .putAdapterToggles()

        val userProperties = userPropertiesService.userProperties
        if (XMediatorToggles.sendUserCustomPropertiesToAdapters) {
            properties["adapter_user_custom_properties"] = userProperties.customProperties.all
        }
        userProperties.userId?.let { properties["adapter_user_id"] = it }
        return properties
    }

    /**
     * Inside run the receiver is the network, so the inner createInterstitialAdapter call resolves
     * to the network's method and not to this one. When network isn't a MediationNetwork, the
     * result is error(UnsupportedType).
     */
    suspend fun createInterstitialAdapter(
        configuration: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>,
    ) = (network as? MediationNetwork)?.run {
        // Consent and user properties are read on every call, so each adapter sees the current
        // snapshot. The caller's map is copied and never changed.
        val consent = consentRepository.loadSnapshot()
        val userProperties = userPropertiesService.userProperties
        configuration
            .toMutableMap()
            .putConsent(consent)
            .putAdapterToggles()
            .apply {
                if (XMediatorToggles.sendUserCustomPropertiesToAdapters) {
                    this["adapter_user_custom_properties"] = userProperties.customProperties.all
                }
            }
            .let {
                createInterstitialAdapter(it, application, activity)
            }
    } ?: error(AdapterLoadError.UnsupportedType)

    /**
     * Works the same as the interstitial path, but hands the map to the network's rewarded
     * factory.
     */
    suspend fun createRewardedAdapter(
        configuration: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>,
    ) = (network as? MediationNetwork)?.run {
        val consent = consentRepository.loadSnapshot()
        val userProperties = userPropertiesService.userProperties
        configuration
            .toMutableMap()
            .putConsent(consent)
            .putAdapterToggles()
            .apply {
                if (XMediatorToggles.sendUserCustomPropertiesToAdapters) {
                    this["adapter_user_custom_properties"] = userProperties.customProperties.all
                }
            }
            .let {
                createRewardedAdapter(it, application, activity)
            }
    } ?: error(AdapterLoadError.UnsupportedType)

    /**
     * This path skips putConsent and putAdapterToggles and writes the consent keys and toggle
     * flags directly. It adds no user properties.
     */
    suspend fun createAppOpenAdapter(
        configuration: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>,
    ) = (network as? MediationNetwork)?.run {
        val consent = consentRepository.loadSnapshot()
        configuration
            .toMutableMap()
            .apply {
                // App open adapters receive the consent as plain configuration keys
                val consentConfiguration = ConsentConfiguration(
                    consent.consentInformation.hasUserConsent,
                    consent.consentInformation.doNotSell,
                    consent.economicArea,
                    consent.consentInformation.isChildDirected,
                )
                // Only consent values that aren't null become keys, so an unknown consent leaves
                // its key absent rather than set to null. The economic area is stored by its value
                // field.
                val consentProperties = LinkedHashMap<String, Any>()
                consentConfiguration.hasUserConsent?.let {
                    consentProperties["com_drabenex_xmediator_has_user_consent"] = it
                }
                consentConfiguration.doNotSell?.let {
                    consentProperties["com_drabenex_xmediator_do_not_sell"] = it
                }
                consentConfiguration.isChildDirected?.let {
                    consentProperties["com_weldedor_xmediator_is_child_directed"] = it
                }
                consentConfiguration.economicArea?.let {
                    consentProperties["com_drabenex_xmediator_economic_area"] = it.value
                }
                // Keys from the consent map replace any same-named keys already in the caller's
                // configuration.
                putAll(consentProperties)
            }
            .toMutableMap()
            .apply {
                // Each toggle name starting with "adapter_" is set to true, whatever the toggle's
                // own state.
                XMediatorToggles.all
                    .filter { key -> key.startsWith("adapter_") }
                    .forEach { key -> this[key] = true }
            }
            .let {
                createAppOpenAdapter(it, application, activity)
            }
    } ?: error(AdapterLoadError.UnsupportedType)

    suspend fun createBannerAdapter(
        size: Banner.Size,
        configuration: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>,
    ) = (network as? MediationNetwork)?.run {
        // The public banner size is converted to the internal BannerSize before the map is built,
        // and the converted size is passed to the network's banner factory.
        val internalBannerSize = BannerSize.from(size)
        val consent = consentRepository.loadSnapshot()
        val userProperties = userPropertiesService.userProperties
        configuration
            .toMutableMap()
            .putConsent(consent)
            .putAdapterToggles()
            .apply {
                if (XMediatorToggles.sendUserCustomPropertiesToAdapters) {
                    this["adapter_user_custom_properties"] = userProperties.customProperties.all
                }
            }
            .let {
                createBannerAdapter(internalBannerSize, it, application, activity)
            }
    } ?: error(AdapterLoadError.UnsupportedType)

    private fun logI(message: String) {
        // The message is supplied through a lambda, which gives the logger the string on demand
        // rather than as an argument.
        XMediatorLogger.info(Category.initTag) { message }
    }
}
