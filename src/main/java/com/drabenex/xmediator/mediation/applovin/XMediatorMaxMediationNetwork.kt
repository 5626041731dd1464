package com.drabenex.xmediator.mediation.applovin

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.flatMap
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.interstitial.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterInitError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidder
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinBidder
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInitializer
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInterstitialAdapter
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinSdkSetup
import com.drabenex.xmediator.mediation.applovin.internal.BannerAdAdapter
import com.drabenex.xmediator.mediation.applovin.internal.BannerLoader
import com.drabenex.xmediator.mediation.applovin.internal.BannerParams
import com.drabenex.xmediator.mediation.applovin.internal.InterstitialLoader
import com.drabenex.xmediator.mediation.applovin.internal.InterstitialParams
import com.drabenex.xmediator.mediation.applovin.internal.LogCategories
import com.drabenex.xmediator.mediation.applovin.internal.MaxBannerAdapter2
import com.drabenex.xmediator.mediation.applovin.internal.MaxPreloadedInterstitialAdapter
import com.drabenex.xmediator.mediation.applovin.internal.MaxRewarded
import com.drabenex.xmediator.mediation.applovin.internal.MaxRewardedAdapter2
import com.drabenex.xmediator.mediation.applovin.internal.MaxRewardedAdapterWrapper
import com.drabenex.xmediator.mediation.applovin.internal.RewardedAdLoader
import java.lang.ref.WeakReference

class XMediatorMaxMediationNetwork : MediationNetwork, ClientBidderNetwork {

    companion object {
        val networkName: String = LogCategories.maxCategory

        var activityRef: WeakReference<Activity?>? = null

        internal var destroyBannerOnHide = false

        internal var destroyFullscreenOnHide = false

        internal var acceptNoEcpm = false

        internal fun resolveContext(context: Context): Context = activityRef?.get() ?: context
    }

    override suspend fun initialize(
        params: Map<String, Any?>,
        context: Context,
        activityRef: WeakReference<Activity?>?
    ): Either<Unit, AdapterInitError> {
        val initParamsResult = AppLovinInitParams
            .InitParamsParser
            .parse(
                params,
                "max",
                null,
                LogCategories.maxCategory
            )
        // SDK settings are applied as soon as the params parse, before the child-directed check
        if (initParamsResult is Either.Success) {
            AppLovinSdkSetup.setup(context, initParamsResult.value)
        }
        return AppLovinInitializer
            .checkChildDirected(params)
            .flatMap {
                XMediatorMaxMediationNetwork.activityRef = activityRef
                destroyBannerOnHide = params.containsKey("adapter_max_destroy_banner")
                destroyFullscreenOnHide = params.containsKey("adapter_max_destroy_fullscreen")
                acceptNoEcpm = params.containsKey("adapter_max_accept_no_ecpm")
                initParamsResult.flatMap { initParams ->
                    AppLovinInitializer
                        .initialize(resolveContext(context), initParams)
                    success(Unit)
                }
            }
    }

    override suspend fun isInitialized(
        params: Map<String, Any?>,
        context: Context
    ): Either<Boolean, AdapterInitError> {
        return AppLovinInitializer
            .checkChildDirected(params)
            .flatMap {
                destroyBannerOnHide = params.containsKey("adapter_max_destroy_banner")
                destroyFullscreenOnHide = params.containsKey("adapter_max_destroy_fullscreen")
                acceptNoEcpm = params.containsKey("adapter_max_accept_no_ecpm")

                AppLovinInitializer.applyPrivacySettings(params, resolveContext(context), networkName)

                AppLovinInitParams
                    .InitParamsParser
                    .parse(
                        params,
                        "max",
                        null,
                        LogCategories.maxCategory
                    )
                    .flatMap { initParams ->
                        AppLovinInitializer.tryInitialize(context, initParams)
                    }
            }
    }

    override suspend fun createBannerAdapter(
        size: BannerSize,
        params: Map<String, Any?>,
        context: Application,
        activityRef: WeakReference<Activity?>?
    ): Either<BannerAdapter, AdapterLoadError> {
        XMediatorMaxMediationNetwork.activityRef = activityRef

        AppLovinInitializer.applyPrivacySettings(params, resolveContext(context), networkName)

        return (params["cached_ad"] as? BannerLoader)
            ?.let { success(MaxBannerAdapter2(BannerParams(it))) }
            ?: error(AdapterLoadError.InvalidConfiguration)
    }

    override suspend fun createBannerBidderAdapter(
        configuration: BannerBidderConfiguration
    ): Either<ClientBidder, AdapterLoadError> =
        activityRef
            ?.get()
            ?.let {
                success(
                    AppLovinBidder(
                        bidder = BannerLoader(
                            BannerAdAdapter(
                                bidID = configuration.bidSlot.bidID,
                                adId = null,
                                size = configuration.bannerSize,
                                networkName = networkName,
                                params = emptyMap(),
                                isFirstBid = false,
                                isHeaderBid = true,
                                disableAutoRetriesInterstitial = AppLovinInitParams.getDisableAutoRetriesForFullScreen(
                                    AdType.BANNER
                                )
                            )
                        ),
                        bidSlot = configuration.bidSlot
                    )
                )
            }
            ?: error(AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY"))

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any?>,
        context: Application,
        activityRef: WeakReference<Activity?>?
    ): Either<InterstitialAdapter, AdapterLoadError> {
        XMediatorMaxMediationNetwork.activityRef = activityRef

        AppLovinInitializer.applyPrivacySettings(params, resolveContext(context), networkName)

        return (params["cached_ad"] as? InterstitialLoader)
            ?.let { success(MaxPreloadedInterstitialAdapter(InterstitialParams(it))) }
            ?: error(AdapterLoadError.InvalidConfiguration)
    }

    override suspend fun createInterstitialBidderAdapter(
        configuration: BidderConfiguration
    ): Either<ClientBidder, AdapterLoadError> =
        activityRef
            ?.get()
            ?.let {
                success(
                    AppLovinBidder(
                        bidder = InterstitialLoader(
                            AppLovinInterstitialAdapter(
                                bidId = configuration.bidSlot.bidID,
                                networkName = networkName,
                                extras = emptyMap(),
                                disableAutoRetriesFullscreen = AppLovinInitParams.getDisableAutoRetriesForFullScreen(
                                    AdType.INTERSTITIAL
                                )
                            )
                        ),
                        bidSlot = configuration.bidSlot
                    )
                )
            }
            ?: error(AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY"))

    override suspend fun createRewardedAdapter(
        params: Map<String, Any?>,
        context: Application,
        activityRef: WeakReference<Activity?>?
    ): Either<RewardedAdapter, AdapterLoadError> {
        XMediatorMaxMediationNetwork.activityRef = activityRef

        AppLovinInitializer.applyPrivacySettings(params, resolveContext(context), networkName)

        return (params["cached_ad"] as? RewardedAdLoader)
            ?.let { success(MaxRewardedAdapter2(MaxRewardedAdapterWrapper(it))) }
            ?: error(AdapterLoadError.InvalidConfiguration)
    }

    override suspend fun createVideoBidderAdapter(
        configuration: BidderConfiguration
    ): Either<ClientBidder, AdapterLoadError> =
        activityRef
            ?.get()
            ?.let {
                success(
                    AppLovinBidder(
                        bidder = RewardedAdLoader(
                            MaxRewarded(
                                bidID = configuration.bidSlot.bidID,
                                networkName = networkName,
                                extras = emptyMap(),
                                disableAutoRetriesFullscreen = AppLovinInitParams.getDisableAutoRetriesForFullScreen(
                                    AdType.REWARDED
                                )
                            )
                        ),
                        bidSlot = configuration.bidSlot
                    )
                )
            }
            ?: error(AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY"))
}
