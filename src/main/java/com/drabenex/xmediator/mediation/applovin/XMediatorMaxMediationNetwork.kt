/*
 * Bridges AppLovin MAX into the mediation and client-bidding contracts. The bidder methods build
 * fresh loaders keyed by the bid slot's ID. The regular create methods only wrap a loader already
 * placed in params under "cached_ad". State lives in the companion and is shared by all instances:
 * the last Activity reference and three option flags, written by initialize, isInitialized and the
 * create methods. The bidder methods work only after some call has stored an Activity that is
 * still alive, so initialize or a create call must come first.
 */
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
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterInitError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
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
        val networkName: Category = LogCategories.maxCategory

        /**
         * Overwritten by initialize after the child-directed check passes, and by each create
         * method. Bidder creation fails with MISSING_ACTIVITY while this is null or its Activity
         * has been collected.
         */
        var activityRef: WeakReference<Activity>? = null

        /**
         * The three flags record only whether their keys are present in the latest initialize or
         * isInitialized params, whatever the value. So {"adapter_max_destroy_banner" to false}
         * still sets destroyBannerOnHide to true, and a later call without the key resets it to
         * false.
         */
        internal var destroyBannerOnHide = false

        internal var destroyFullscreenOnHide = false

        internal var acceptNoEcpm = false

        /**
         * Prefers the stored Activity while it is alive, and otherwise returns the given context.
         */
        internal fun resolveContext(context: Context): Context = activityRef?.get() ?: context
    }

    override suspend fun initialize(
        params: Map<String, Any?>,
        context: Context,
        activityRef: WeakReference<Activity>
    ): Either<AdapterInitError, Unit> {
        // The parse result is kept so it can feed both the SDK setup below and the later
        // initialize step without parsing twice.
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
        // If the child-directed check fails, its error is returned rather than any parse error. A
        // parse error surfaces only once the check passes.
        return AppLovinInitializer
            .checkChildDirected(params)
            .flatMap {
                // The Activity reference is stored before initializing so that resolveContext
                // below can hand the SDK the Activity rather than the plain context.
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
    ): Either<AdapterInitError, Boolean> {
        // Unlike initialize, this path neither touches activityRef nor runs AppLovinSdkSetup, but
        // it does refresh the three flags from these params.
        return AppLovinInitializer
            .checkChildDirected(params)
            .flatMap {
                destroyBannerOnHide = params.containsKey("adapter_max_destroy_banner")
                destroyFullscreenOnHide = params.containsKey("adapter_max_destroy_fullscreen")
                acceptNoEcpm = params.containsKey("adapter_max_accept_no_ecpm")

                // Privacy settings go to the stored Activity when one is alive, while
                // tryInitialize below receives the raw context.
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
        activityRef: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        // Storing the reference first means resolveContext on the next line, and any later bidder
        // creation, uses this call's Activity.
        XMediatorMaxMediationNetwork.activityRef = activityRef

        AppLovinInitializer.applyPrivacySettings(params, resolveContext(context), networkName)

        // The safe cast turns a missing "cached_ad", or one of another loader type, into
        // InvalidConfiguration. Otherwise the given BannerLoader is wrapped in BannerParams for
        // MaxBannerAdapter2.
        return (params["cached_ad"] as? BannerLoader)
            ?.let { success(MaxBannerAdapter2(BannerParams(it))) }
            ?: error(AdapterLoadError.InvalidConfiguration)
    }

    /**
     * Requires a live stored Activity, though the Activity itself is not passed to the loader. The
     * bid slot's ID becomes the MAX ad unit ID.
     */
    override suspend fun createBannerBidderAdapter(
        configuration: BannerBidderConfiguration
    ): Either<AdapterLoadError, BidderAdapter> =
        activityRef
            ?.get()
            ?.let {
                // The banner loader is built with no placement or local extras, with auto refresh
                // off and paused, and with the retry setting read from AppLovinInitParams at the
                // moment of creation.
                success(
                    AppLovinBidder(
                        adLoader = BannerLoader(
                            BannerAdAdapter(
                                adUnitId = configuration.bidSlot.bidID,
                                placement = null,
                                bannerSize = configuration.bannerSize,
                                category = networkName,
                                localExtraParams = emptyMap(),
                                autoRefresh = false,
                                pauseAutoRefresh = true,
                                disableAutoRetry = AppLovinInitParams.disableAutoRetriesBanner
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
        activityRef: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        XMediatorMaxMediationNetwork.activityRef = activityRef

        AppLovinInitializer.applyPrivacySettings(params, resolveContext(context), networkName)

        // As with banners, only an InterstitialLoader under "cached_ad" is accepted, and anything
        // else yields InvalidConfiguration.
        return (params["cached_ad"] as? InterstitialLoader)
            ?.let { success(MaxPreloadedInterstitialAdapter(InterstitialParams(it))) }
            ?: error(AdapterLoadError.InvalidConfiguration)
    }

    override suspend fun createInterstitialBidderAdapter(
        configuration: BidderConfiguration
    ): Either<AdapterLoadError, BidderAdapter> =
        activityRef
            ?.get()
            ?.let {
                // The interstitial bidder uses the bid slot's ID as the ad unit ID, along with the
                // interstitial retry setting current at creation.
                success(
                    AppLovinBidder(
                        adLoader = InterstitialLoader(
                            AppLovinInterstitialAdapter(
                                adUnitId = configuration.bidSlot.bidID,
                                category = networkName,
                                localExtraParams = emptyMap(),
                                disableAutoRetries = AppLovinInitParams.disableAutoRetriesInterstitial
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
        activityRef: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        // Also overwrites the shared Activity reference used by later bidder calls.
        XMediatorMaxMediationNetwork.activityRef = activityRef

        AppLovinInitializer.applyPrivacySettings(params, resolveContext(context), networkName)

        // A RewardedAdLoader from "cached_ad" is first wrapped in MaxRewardedAdapterWrapper and
        // then in MaxRewardedAdapter2. Any other value gives InvalidConfiguration.
        return (params["cached_ad"] as? RewardedAdLoader)
            ?.let { success(MaxRewardedAdapter2(MaxRewardedAdapterWrapper(it))) }
            ?: error(AdapterLoadError.InvalidConfiguration)
    }

    override suspend fun createVideoBidderAdapter(
        configuration: BidderConfiguration
    ): Either<AdapterLoadError, BidderAdapter> =
        activityRef
            ?.get()
            ?.let {
                // Rewarded video follows the same pattern: the loader wraps MaxRewarded keyed by
                // the bid ID, with the rewarded retry setting, and a missing Activity yields
                // MISSING_ACTIVITY.
                success(
                    AppLovinBidder(
                        adLoader = RewardedAdLoader(
                            MaxRewarded(
                                adUnitId = configuration.bidSlot.bidID,
                                category = networkName,
                                localExtraParams = emptyMap(),
                                disableAutoRetries = AppLovinInitParams.disableAutoRetriesRewarded
                            )
                        ),
                        bidSlot = configuration.bidSlot
                    )
                )
            }
            ?: error(AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY"))
}
