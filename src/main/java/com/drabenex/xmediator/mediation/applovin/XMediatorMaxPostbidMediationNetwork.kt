/*
 * Connects the AppLovin MAX SDK to the mediation layer as a postbid network. It initializes the
 * SDK from a parameter map, then builds app-open, banner, interstitial and rewarded adapters, each
 * wrapping an inner ad object built from a parsed MaxAdConfig. All instances share the companion's
 * state: a weak activity reference and three flags read from key presence. initialize,
 * isInitialized and the factory methods overwrite that state. Each factory applies privacy
 * settings first, then parses the ad config and attaches any APS response for its key. Failures
 * come back as Either.Error values.
 */
package com.drabenex.xmediator.mediation.applovin

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.ConfigurableMediationNetwork
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterConfiguration
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterProperty
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.appopen.AppOpenAdapter
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInitializer
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinSdkSetup
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInterstitialAdapter
import com.drabenex.xmediator.mediation.applovin.internal.LogCategories
import com.drabenex.xmediator.mediation.applovin.internal.MaxAdConfig
import com.drabenex.xmediator.mediation.applovin.internal.MaxAppOpenAdapter
import com.drabenex.xmediator.mediation.applovin.internal.MaxBannerAdapter
import com.drabenex.xmediator.mediation.applovin.internal.MaxConfigParser
import com.drabenex.xmediator.mediation.applovin.internal.MaxInterstitialAdapter
import com.drabenex.xmediator.mediation.applovin.internal.MaxRewarded
import com.drabenex.xmediator.mediation.applovin.internal.MaxRewardedAdapter
import com.drabenex.xmediator.mediation.applovin.internal.AppOpenAdAdapter
import com.drabenex.xmediator.mediation.applovin.internal.BannerAdAdapter
import com.drabenex.xmediator.mediation.applovin.max.aps.MaxMediationAPS
import java.lang.ref.WeakReference

/**
 * Instances hold no fields of their own, so every instance reads and writes the same companion
 * state.
 */
open class XMediatorMaxPostbidMediationNetwork :
    ConfigurableMediationNetwork,
    MediationNetwork {
    companion object {
        val tag = LogCategories.maxPobCategory
        /**
         * Holds the last activity passed to initialize or to the banner, interstitial or rewarded
         * factories. It is weak so it does not keep a finished activity alive.
         * resolveActivityContext and update read it.
         */
        @JvmField
        var activityRef: WeakReference<Activity>? = null
        /**
         * This flag and destroyFullscreen become true whenever their key is present, whatever its
         * value, even null. The next initialize or isInitialized whose map lacks the key clears
         * them.
         */
        @JvmField
        var destroyBanner: Boolean = false
        @JvmField
        var destroyFullscreen: Boolean = false
        /**
         * The logic is inverted: the flag is true unless the disabling key is present, so an empty
         * parameter map leaves it true.
         */
        @JvmField
        var acceptNoEcpm: Boolean = false

        /**
         * SDK setup runs before the child-directed check, so a child-directed error still leaves
         * setup applied. Shared state is written only after that check passes.
         */
        private suspend fun initializeAsync(
            parameters: Map<String, Any?>,
            context: Context,
            contextRef: WeakReference<Activity>
        ): Either<AdapterLoadError, Unit> {
            // The result is parsed once and reused twice: for setup and, when valid, for the final
            // initialize call.
            val initParams = AppLovinInitParams.InitParamsParser.parse(
                parameters,
                "max",
                null,
                LogCategories.maxCategory
            )
            if (initParams is Either.Success) {
                AppLovinSdkSetup.setup(context, initParams.value)
            }

            // A child-directed error returns before any companion state below changes; a success
            // value is discarded.
            when (val result = AppLovinInitializer.checkChildDirected(parameters)) {
                is Either.Error -> return result.error.error()
                is Either.Success -> result.value
            }

            activityRef = contextRef
            destroyBanner = parameters.containsKey("adapter_max_destroy_banner")
            destroyFullscreen =
                parameters.containsKey("adapter_max_destroy_fullscreen")
            acceptNoEcpm = !parameters.containsKey("adapter_max_accept_no_ecpm_disabled")

            // A failed parse is only reported once the activity and flags above are stored
            val initConfig = when (initParams) {
                is Either.Error -> return initParams.error.error()
                is Either.Success -> initParams.value
            }

            // Prefers the activity just stored from contextRef. Falls back to the passed context
            // when that reference is null or cleared.
            val resolvedContext = resolveActivityContext(context)
            AppLovinInitializer.initialize(resolvedContext, initConfig)
            return Unit.success()
        }

        /**
         * Returns a one-entry map built from the APS response pair when the config has an apsKey
         * and MaxMediationAPS returns a response for it. If either is missing, the map is empty.
         */
        fun apsParameters(config: MaxAdConfig) =
            config.apsKey?.let { MaxMediationAPS.popResponseFor(it)?.let { resp -> mapOf(resp.first to resp.second) } } ?: emptyMap()

        fun resolveActivityContext(context: Context): Context =
            activityRef?.get() ?: context
    }

    override suspend fun initialize(
        parameters: Map<String, Any?>,
        context: Context,
        contextRef: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> = initializeAsync(parameters, context, contextRef)

    /**
     * Unlike the other factories, this one neither stores contextRef nor needs a live activity, so
     * it succeeds with only the application context.
     */
    override suspend fun createAppOpenAdapter(
        parameters: Map<String, Any?>,
        application: Application,
        contextRef: WeakReference<Activity>
    ): Either<AdapterLoadError, AppOpenAdapter> {
        // Privacy settings are applied before parsing, so they take effect even when the config is
        // rejected.
        AppLovinInitializer.applyPrivacySettings(parameters, resolveActivityContext(application), tag)
        
        val config = when (val result = MaxConfigParser.parse(parameters)) {
            is Either.Error -> return result.error.error()
            is Either.Success -> result.value
        }
        
        val aps = apsParameters(config)

        // The auto-retry flag is read now and passed by value, so a later change on
        // AppLovinInitParams does not reach this adapter.
        val appOpenAdapter = AppOpenAdAdapter(config.adUnitId, tag, aps, shouldDisableAutoRetries(AdType.APP_OPEN))
        return MaxAppOpenAdapter(appOpenAdapter).success()
    }

    override suspend fun createBannerAdapter(
        adSize: BannerSize,
        parameters: Map<String, Any?>,
        application: Application,
        contextRef: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        // Overwrites the shared reference for every instance, which changes the context that later
        // privacy calls, initialize fallbacks and update resolve.
        activityRef = contextRef
        
        AppLovinInitializer.applyPrivacySettings(parameters, resolveActivityContext(application), tag)

        // The return inside this inline let exits createBannerAdapter itself. If the activity is
        // gone, MISSING_ACTIVITY is returned without parsing, so it wins over a bad config.
        return activityRef?.get()?.let {
            val config = when (val result = MaxConfigParser.parse(parameters)) {
                is Either.Error -> return result.error.error()
                is Either.Success -> result.value
            }
            val aps = apsParameters(config)

            val adapter = BannerAdAdapter(
                config.adUnitId,
                config.placement,
                adSize,
                tag,
                aps,
                config.autoRefresh,
                config.pauseAutoRefresh,
                shouldDisableAutoRetries(AdType.BANNER)
            )
            MaxBannerAdapter(adapter).success()
        } ?: AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY").error()
    }

    /**
     * Follows the same order as the banner factory: store contextRef, apply privacy, require a
     * live activity, then parse the config and wrap the adapter.
     */
    override suspend fun createInterstitialAdapter(
        parameters: Map<String, Any?>,
        application: Application,
        contextRef: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        activityRef = contextRef

        AppLovinInitializer.applyPrivacySettings(parameters, resolveActivityContext(application), tag)

        return activityRef?.get()?.let {
            val config = when (val result = MaxConfigParser.parse(parameters)) {
                is Either.Error -> return result.error.error()
                is Either.Success -> result.value
            }
            val aps = apsParameters(config)

            val adapter = AppLovinInterstitialAdapter(
                config.adUnitId,
                tag,
                aps,
                shouldDisableAutoRetries(AdType.INTERSTITIAL)
            )
            MaxInterstitialAdapter(adapter).success()
        } ?: AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY").error()
    }

    /**
     * Follows the same flow as the interstitial factory, except the inner object is MaxRewarded,
     * which takes no placement or banner size.
     */
    override suspend fun createRewardedAdapter(
        parameters: Map<String, Any?>,
        application: Application,
        contextRef: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        activityRef = contextRef

        AppLovinInitializer.applyPrivacySettings(parameters, resolveActivityContext(application), tag)

        return activityRef?.get()?.let {
            val config = when (val result = MaxConfigParser.parse(parameters)) {
                is Either.Error -> return result.error.error()
                is Either.Success -> result.value
            }
            
            val aps = apsParameters(config)
            
            val adapter = MaxRewarded(
                config.adUnitId,
                tag,
                aps,
                shouldDisableAutoRetries(AdType.REWARDED)
            )
            MaxRewardedAdapter(adapter).success()
        } ?: AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY").error()
    }

    /**
     * Acts only when userId is an Updated property with a non-null, non-empty value and the stored
     * activity is still alive. A null or empty id, or a missing activity, is ignored without
     * error.
     */
    override fun update(configuration: MediationAdapterConfiguration) {
        (configuration.userId as? MediationAdapterProperty.Updated<String?>)?.value?.let {
            if (it.isNotEmpty()) {
                activityRef?.get()?.let { activity ->
                    AppLovinInitializer.setUserId(activity, it)
                }
            }
        }
    }

    /**
     * Refreshes the three flags but not activityRef, and never calls AppLovinSdkSetup. A
     * child-directed error returns before the flags change; an init-param error returns after they
     * change.
     */
    override suspend fun isInitialized(
        parameters: Map<String, Any?>,
        context: Context
    ): Either<AdapterLoadError, Boolean> {
        when (val result = AppLovinInitializer.checkChildDirected(parameters)) {
            is Either.Error -> return result.error.error()
            is Either.Success -> result.value
        }
        destroyBanner = parameters.containsKey("adapter_max_destroy_banner")
        destroyFullscreen = parameters.containsKey("adapter_max_destroy_fullscreen")
        acceptNoEcpm = !parameters.containsKey("adapter_max_accept_no_ecpm_disabled")

        // Runs before parsing, so privacy settings apply even when the init parameters are
        // rejected.
        AppLovinInitializer.applyPrivacySettings(parameters, resolveActivityContext(context), tag)
        val initParams = when (val result = AppLovinInitParams.InitParamsParser.parse(
            parameters,
            "max",
            null,
            LogCategories.maxCategory
        )) {
            is Either.Error -> return result.error.error()
            is Either.Success -> result.value
        }
        // Passes the raw context here, while the privacy call above used the resolved activity
        // context.
        return AppLovinInitializer.tryInitialize(context, initParams)
    }

    /**
     * Maps each AdType to its static flag on AppLovinInitParams. A when used as a return value
     * must be exhaustive, so these four branches cover every AdType.
     */
    private fun shouldDisableAutoRetries(adType: AdType): Boolean {
        return when (adType) {
            AdType.INTERSTITIAL -> AppLovinInitParams.disableAutoRetriesInterstitial
            AdType.REWARDED -> AppLovinInitParams.disableAutoRetriesRewarded
            AdType.BANNER -> AppLovinInitParams.disableAutoRetriesBanner
            AdType.APP_OPEN -> AppLovinInitParams.disableAutoRetriesApo
        }
    }
}
