/*
 * Serves Google ads through client-side bidding, acting both as a ClientBidderNetwork that builds
 * bidder adapters and as a MediationNetwork that wraps a bidder adapter handed back in a params
 * map. initialize or isInitialized stores an AdapterConfig in initState, and every bidder factory
 * refuses to run until it is set. A bidder adapter is assembled from the bid slot, AdParams from
 * createBidderParams, a bidder-category logger and an eCPM calculator configured by flags in
 * initState. The mediation factories expect a placement id and a matching bidder adapter in their
 * params map, and add a per-format cache object only when initState enables it.
 */
package com.drabenex.xmediator.mediation.google_ads

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.AdParams
import com.drabenex.xmediator.mediation.google_ads.internal.AdRequestHolder
import com.drabenex.xmediator.mediation.google_ads.internal.AdapterConfig
import com.drabenex.xmediator.mediation.google_ads.internal.BannerAdOption
import com.drabenex.xmediator.mediation.google_ads.internal.BiddableBannerAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.BidResponseRegistry
import com.drabenex.xmediator.mediation.google_ads.internal.Categories
import com.drabenex.xmediator.mediation.google_ads.internal.Consent
import com.drabenex.xmediator.mediation.google_ads.internal.EcpmCalculator
import com.drabenex.xmediator.mediation.google_ads.internal.EcpmEstimator2
import com.drabenex.xmediator.mediation.google_ads.internal.EcpmLogger
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleBannerBidAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleInterstitialAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleRewardedAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.InterstitialBidderAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.AdStringService
import com.drabenex.xmediator.mediation.google_ads.internal.MediationInitializer
import com.drabenex.xmediator.mediation.google_ads.internal.RequestConfigs
import com.drabenex.xmediator.mediation.google_ads.internal.RewardedAdOption
import com.drabenex.xmediator.mediation.google_ads.internal.RewardedBidderAdapter
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers

class XMediatorGoogleAdsClientBiddingNetwork : ClientBidderNetwork, MediationNetwork {

    /**
     * Null until initialize or isInitialized runs, and each of those replaces it wholesale. While
     * it is null, the three bidder factories fail with Initialization, and the mediation factories
     * treat every cache flag as off.
     */
    internal var initState: AdapterConfig? = null

    // Builds the ad params for a bid, falling back to the bidder's consent when not initialized.
    internal fun createBidderParams(configuration: BidderConfiguration): AdParams {
        // Reading the property once gives one snapshot for every field below. With a config
        // present, testMode, partner name, consent, mediation name and the focus flag all come
        // from it. With none, testMode and the focus flag become false and the mediation name
        // becomes XMediator.
        val initState = initState
        // adUnitId is always the bid slot's bidID. In the fallback consent, economicArea is the
        // area's value field, or null when the bidder configuration gives no area.
        return AdParams(
            adUnitId = configuration.bidSlot.bidID,
            testMode = initState?.testMode ?: false,
            null,
            null,
            instancePartnerName = initState?.adInstancePartnerName,
            null,
            null,
            null,
            null,
            consent = initState?.loadParams?.consent
                ?: Consent(
                    hasUserConsent = configuration.consent.hasUserConsent,
                    doNotSell = configuration.consent.doNotSell,
                    childDirected = configuration.consent.isChildDirected,
                    economicArea = configuration.consent.economicArea?.value,
                    false
                ),
            mediationName = initState?.mediationName ?: "XMediator",
            blockDescendantsFocusability = initState?.blockDescendantsFocusability ?: false,
            null,
            true,
            false,
            false,
            false
        )
    }

    override suspend fun initialize(
        configuration: Map<String, Any?>,
        context: Context,
        mediator: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> = AdapterConfig.Factory.create(context, configuration).also { initState = it }
        .let { state ->
            RequestConfigs.setChildDirected(state.loadParams.consent.childDirected)
            // The config is stored in initState before MediationInitializer is called. So even if
            // initialization then returns an error, the bidder factories can still proceed.
            MediationInitializer.initialize(context, state.loadParams)
        }

    override suspend fun isInitialized(params: Map<String, Any?>, activity: Context): Either<AdapterLoadError, Boolean> {
        // Besides reporting the flag, this rebuilds initState from the given params on every call,
        // overwriting what initialize stored. This call alone is enough to unlock the bidder
        // factories.
        initState = AdapterConfig.Factory.create(activity, params)
        return success(MediationInitializer.initialized)
    }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any?>,
        application: Application,
        mediator: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        // Both values must be present with the right types. A missing key, or an object of another
        // class, makes the as? cast yield null and the call fail with RequestFailed.
        val bid = params["google-placement-id"] as? String

        val ad = params["google-ad"] as? InterstitialBidderAdapter

        if (bid == null || ad == null) return error(AdapterLoadError.RequestFailed(100001))

        // The sub-network name is optional and is passed on as null when absent.
        val subNetworkName = params["sub-network-name"] as? String
        // The shared registry is passed only when a config exists and its interstitial cache flag
        // is true; a null initState counts as false.
        val registry = if (initState?.admobBiddingCacheInterstitial == true)
            BidResponseRegistry.shared
        else
            null

        return success(GoogleInterstitialAdapter(bid, ad, subNetworkName, registry))
    }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any?>,
        application: Application,
        mediator: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        val bid = params["google-placement-id"] as? String
        val ad = params["google-ad"] as? RewardedBidderAdapter

        if (bid == null || ad == null) return error(AdapterLoadError.RequestFailed(100001))

        val subNetworkName = params["sub-network-name"] as? String
        // The rewarded adapter reuses the bidder adapter's own logger rather than building one, so
        // both stages log through the same instance.
        val logger = ad.logger
        val registry = if (initState?.admobBiddingCacheRewarded == true)
            RewardedAdOption
        else
            null

        return success(GoogleRewardedAdapter(bid, subNetworkName, ad, logger, registry))
    }

    override suspend fun createBannerAdapter(
        size: BannerSize,
        params: Map<String, Any?>,
        application: Application,
        mediator: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        val bid = params["google-placement-id"] as? String

        val ad = params["google-ad"] as? GoogleBannerBidAdapter

        return if (bid != null && ad != null) {
            val subNetworkName = params["sub-network-name"] as? String
            // Same gating as the other formats, here with BannerAdOption.Default. A missing bid or
            // ad falls to the else branch and returns RequestFailed.
            val option = if (initState?.admobBiddingCacheBanner == true)
                BannerAdOption.Default
            else
                null
            success(BiddableBannerAdapter(bid, subNetworkName, ad, option))
        } else {
            error(AdapterLoadError.RequestFailed(100001))
        }
    }

    override suspend fun createInterstitialBidderAdapter(configuration: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> {
        // This shadows the property with a non-null local, so none of the setup below runs without
        // a config.
        val initState = initState ?: return error(AdapterLoadError.Initialization)

        // Because initState is non-null here, createBidderParams also takes consent, testMode and
        // partner name from the config. The bidder configuration therefore contributes only its
        // bid slot.
        RequestConfigs.setChildDirected(initState.loadParams.consent.childDirected)
        val params = createBidderParams(configuration = configuration)
        // The logger uses the bidder category, with no placement or ad unit id set.
        val logger = EcpmLogger(
            logCategory = Categories.bidderCategory,
            placementId = null,
            instancePartnerName = params.instancePartnerName,
            adUnitId = null
        )
        // Each bidder gets its own holder with a fresh AdStringService and an empty WeakReference,
        // so no Activity is referenced.
        val adRequestHolder = AdRequestHolder(
            adStringService = AdStringService(),
            loadParams = params,
            activityWeakReference = WeakReference(null)
        )
        val option = if (initState.admobBiddingCacheInterstitial) {
            BidResponseRegistry.shared
        } else {
            null
        }
        // The estimator takes testMode from params plus the three eCPM flags from the config. The
        // adapter is given Dispatchers.Main, and the shared registry only when interstitial
        // caching is on.
        val adapter = InterstitialBidderAdapter(
            applicationContext = initState.applicationContext,
            bidSlot = configuration.bidSlot,
            adRequestHolder = adRequestHolder,
            logger = logger,
            ecpmCalculator = EcpmCalculator(EcpmEstimator2(
                logger,
                params.testMode,
                initState.ecpmLegacyDisabled,
                initState.ecpmRecursive,
                initState.ecpmRecursiveFallback
            )),
            dispatcher = Dispatchers.Main,
            registry = option
        )
        return success(adapter)
    }

    override suspend fun createBannerBidderAdapter(configuration: BannerBidderConfiguration): Either<AdapterLoadError, BidderAdapter> {
        val initState = initState ?: return error(AdapterLoadError.Initialization)

        RequestConfigs.setChildDirected(initState.loadParams.consent.childDirected)
        // createBidderParams accepts the BannerBidderConfiguration as a BidderConfiguration, so
        // only its bid slot is read there; its bannerSize is passed separately below.
        val params = createBidderParams(configuration = configuration)
        val logger = EcpmLogger(
            logCategory = Categories.bidderCategory,
            placementId = null,
            instancePartnerName = params.instancePartnerName,
            adUnitId = null
        )
        val adRequestHolder = AdRequestHolder(
            adStringService = AdStringService(),
            loadParams = params,
            activityWeakReference = WeakReference(null)
        )
        val option = if (initState.admobBiddingCacheBanner) {
            BannerAdOption.Default
        } else {
            null
        }
        // Unlike the other bidders, the banner one receives params twice: inside the holder, given
        // as adRequestResolver, and directly as loadParams.
        val adapter = GoogleBannerBidAdapter(
            context = initState.applicationContext,
            bidSlot = configuration.bidSlot,
            adRequestResolver = adRequestHolder,
            bannerSize = configuration.bannerSize,
            loadParams = params,
            logger = logger,
            ecpmCalculator = EcpmCalculator(EcpmEstimator2(
                logger,
                params.testMode,
                initState.ecpmLegacyDisabled,
                initState.ecpmRecursive,
                initState.ecpmRecursiveFallback
            )),
            mainDispatcher = Dispatchers.Main,
            placementRegistry = option
        )
        return success(adapter)
    }

    /**
     * Video bids are served by the rewarded bidder adapter, gated by the rewarded cache flag. The
     * setup otherwise matches the interstitial case.
     */
    override suspend fun createVideoBidderAdapter(configuration: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> {
        val initState = initState ?: return error(AdapterLoadError.Initialization)

        RequestConfigs.setChildDirected(initState.loadParams.consent.childDirected)
        val params = createBidderParams(configuration = configuration)
        val logger = EcpmLogger(
            logCategory = Categories.bidderCategory,
            placementId = null,
            instancePartnerName = params.instancePartnerName,
            adUnitId = null
        )
        val adRequestHolder = AdRequestHolder(
            adStringService = AdStringService(),
            loadParams = params,
            activityWeakReference = WeakReference(null)
        )
        // RewardedAdOption is passed as an object only when rewarded caching is on, mirroring the
        // choice made in createRewardedAdapter.
        val option = if (initState.admobBiddingCacheRewarded) {
            RewardedAdOption
        } else {
            null
        }
        val adapter = RewardedBidderAdapter(
            applicationContext = initState.applicationContext,
            bidSlot = configuration.bidSlot,
            adRequestHolder = adRequestHolder,
            logger = logger,
            ecpmCalculator = EcpmCalculator(EcpmEstimator2(
                logger,
                params.testMode,
                initState.ecpmLegacyDisabled,
                initState.ecpmRecursive,
                initState.ecpmRecursiveFallback
            )),
            dispatcher = Dispatchers.Main,
            rewardedOption = option
        )
        return success(adapter)
    }
}
