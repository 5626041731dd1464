/*
 * Adapts Google ads to the MediationNetwork contract. Initialization parses the raw configuration
 * map, writes the child-directed flag into the shared RequestConfigs, and hands off to
 * MediationInitializer, whose initialized flag later answers isInitialized. Each of the three
 * adapter factories works the same way. It parses the placement map into AdParams, writes the
 * child-directed and test-device settings into RequestConfigs, attaches an EcpmLogger in the main
 * category, and wraps the result in a format-specific adapter. The class keeps no state of its
 * own; shared state lives in RequestConfigs and MediationInitializer.
 */
package com.drabenex.xmediator.mediation.google_ads

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.flatMap
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.AdParams
import com.drabenex.xmediator.mediation.google_ads.internal.BannerAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.Categories
import com.drabenex.xmediator.mediation.google_ads.internal.EcpmLogger
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsRewardedAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.InitConfig
import com.drabenex.xmediator.mediation.google_ads.internal.InterstitialAdapter2
import com.drabenex.xmediator.mediation.google_ads.internal.MediationInitializer
import com.drabenex.xmediator.mediation.google_ads.internal.RequestConfigs
import java.lang.ref.WeakReference

class XMediatorGoogleAdManagerMediationNetwork : MediationNetwork {

    override suspend fun initialize(
        configuration: Map<String, Any?>,
        activity: Context,
        mediator: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> = InitConfig.InitParamsParser.parse(configuration).let { params ->
        RequestConfigs.setChildDirected(params.consent.childDirected)
        // The consent flag is written before the initializer is called. The initializer's Either
        // is returned as it is, so a failure there becomes this method's failure.
        MediationInitializer.initialize(activity, params)
    }

    override suspend fun isInitialized(params: Map<String, Any?>, activity: Context): Either<AdapterLoadError, Boolean> {
        // Both arguments are ignored and only MediationInitializer's flag is reported, always
        // wrapped as success, so this never yields an error.
        return success(MediationInitializer.initialized)
    }

    override suspend fun createBannerAdapter(
        size: BannerSize,
        params: Map<String, Any?>,
        application: Application,
        mediator: WeakReference<Activity>
    ): Either<AdapterLoadError, com.drabenex.xmediator.core.domain.banner.BannerAdapter> = AdParams.AdParamsParser.parse(params)
        .flatMap { adParams ->
            RequestConfigs.setChildDirected(adParams.consent.childDirected)
            // This runs only when parsing succeeded, because flatMap skips the error branch. A
            // parse failure is returned as it is and leaves RequestConfigs untouched.
            RequestConfigs.setTestDeviceIds(adParams.testMode, application)
            success(Unit).flatMap { success(adParams) }
        }
        .flatMap {
            // The logger is tagged with the main category and carries the parsed ids and partner
            // name. The interstitial and rewarded factories build it the same way.
            val ecpmLogger = EcpmLogger(
                logCategory = Categories.mainCategory,
                placementId = it.adUnitId,
                instancePartnerName = it.instancePartnerName,
                adUnitId = it.placementId
            )
            // The caller's banner size goes straight to the adapter; parsing never reads it.
            success(BannerAdapter(size, it, application, ecpmLogger, mediator))
        }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any?>,
        application: Application,
        mediator: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> = AdParams.AdParamsParser.parse(params)
        .flatMap { adParams ->
            RequestConfigs.setChildDirected(adParams.consent.childDirected)
            // Same order as for banners: the settings are applied only after a successful parse
            // and before the adapter exists.
            RequestConfigs.setTestDeviceIds(adParams.testMode, application)
            success(Unit).flatMap { success(adParams) }
        }
        .flatMap {
            val ecpmLogger = EcpmLogger(
                logCategory = Categories.mainCategory,
                placementId = it.adUnitId,
                instancePartnerName = it.instancePartnerName,
                adUnitId = it.placementId
            )
            // The adapter receives the parsed params, the application, the logger and the weak
            // mediator reference; no Activity is held strongly.
            success(InterstitialAdapter2(it, application, ecpmLogger, mediator))
        }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any?>,
        application: Application,
        mediator: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> = AdParams.AdParamsParser.parse(params)
        .flatMap { adParams ->
            RequestConfigs.setChildDirected(adParams.consent.childDirected)
            // As in the other factories, a parse error short-circuits the chain before any
            // RequestConfigs call.
            RequestConfigs.setTestDeviceIds(adParams.testMode, application)
            success(Unit).flatMap { success(adParams) }
        }
        .flatMap {
            val ecpmLogger = EcpmLogger(
                logCategory = Categories.mainCategory,
                placementId = it.adUnitId,
                instancePartnerName = it.instancePartnerName,
                adUnitId = it.placementId
            )
            // The rewarded adapter is built from exactly the same inputs as the interstitial one.
            success(GoogleAdsRewardedAdapter(it, application, ecpmLogger, mediator))
        }

}
