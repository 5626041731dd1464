/*
 * Adapts the AppLovin SDK to the mediation contract. Each create method turns a params map into a
 * banner, interstitial or rewarded adapter, and initialize and isInitialized drive
 * AppLovinInitializer. Every create method first calls AppLovinInitializer.applyPrivacySettings.
 * It then requires a String under "zone_id", wraps it in AppLovinLoadParams and hands that to the
 * adapter, or returns InvalidConfiguration. Both init paths gate on
 * AppLovinInitializer.checkChildDirected before parsing AppLovinInitParams, so a failed check
 * short-circuits the whole Either chain. The class keeps no state of its own.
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
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinBannerAdapter
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInitializer
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInterstitial
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinLoadParams
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinRewardedAdapter
import com.drabenex.xmediator.mediation.applovin.internal.LogCategories
import java.lang.ref.WeakReference

class XMediatorAppLovinMediationNetwork : MediationNetwork {

    override suspend fun createBannerAdapter(
        size: BannerSize,
        params: Map<String, Any?>,
        context: Application,
        activityRef: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        // Privacy settings are applied before the zone check, so they still take effect when the
        // call ends in InvalidConfiguration.
        AppLovinInitializer.applyPrivacySettings(params, context, LogCategories.applovinCategory)

        // A missing or null "zone_id" falls through the elvis to InvalidConfiguration. For
        // example, {"zone_id" to "z1"} yields a banner adapter built with AppLovinLoadParams("z1")
        // at the requested size.
        return (params["zone_id"] as String?)
            ?.let { zoneId ->
                val bannerParams = AppLovinLoadParams(zoneId)
                success(AppLovinBannerAdapter(context, bannerParams, size))
            } ?: error(AdapterLoadError.InvalidConfiguration)
    }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any?>,
        context: Application,
        activityRef: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        AppLovinInitializer.applyPrivacySettings(params, context, LogCategories.applovinCategory)

        return (params["zone_id"] as String?)
            ?.let { zoneId ->
                val interstitialParams = AppLovinLoadParams(zoneId)
                success(AppLovinInterstitial(context, interstitialParams))
            } ?: error(AdapterLoadError.InvalidConfiguration)
    }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any?>,
        context: Application,
        activityRef: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        AppLovinInitializer.applyPrivacySettings(params, context, LogCategories.applovinCategory)

        return (params["zone_id"] as String?)
            ?.let { zoneId ->
                val rewardedParams = AppLovinLoadParams(zoneId)
                // Unlike the banner and interstitial adapters, the rewarded adapter is built from
                // the load params alone, without the Application context.
                success(AppLovinRewardedAdapter(rewardedParams))
            } ?: error(AdapterLoadError.InvalidConfiguration)
    }

    override suspend fun initialize(
        params: Map<String, Any?>,
        context: Context,
        activityRef: WeakReference<Activity>
    ): Either<AdapterInitError, Unit> {
        // If checkChildDirected returns an error, flatMap skips the parse and the SDK
        // initialization, and that error is returned as is.
        return AppLovinInitializer
            .checkChildDirected(params)
            .flatMap {
                // The safe cast means a missing or non-String "mediation_name" falls back to
                // "XMediator".
                val mediationName = params["mediation_name"] as? String ?: "XMediator"
                AppLovinInitParams
                    .InitParamsParser
                    .parse(
                        params,
                        mediationName,
                        "13.3.1.2",
                        LogCategories.applovinCategory
                    )
                    .flatMap { initParams ->
                        AppLovinInitializer
                            .initialize(context, initParams)
                        // The call completes as success(Unit) once AppLovinInitializer.initialize
                        // has been invoked. A parse error from the step above is returned instead.
                        success(Unit)
                    }
            }
    }

    override suspend fun isInitialized(
        params: Map<String, Any?>,
        context: Context
    ): Either<AdapterInitError, Boolean> =
        AppLovinInitializer.checkChildDirected(params)
            .flatMap {
                // Here privacy settings are applied only after the child-directed check passes,
                // whereas the create methods apply them unconditionally.
                AppLovinInitializer.applyPrivacySettings(params, context, LogCategories.applovinCategory)

                val mediationName = params["mediation_name"] as? String ?: "XMediator"
                // The Boolean answer is whatever tryInitialize returns for the same params that
                // initialize parses.
                AppLovinInitParams
                    .InitParamsParser
                    .parse(
                        params,
                        mediationName,
                        "13.3.1.2",
                        LogCategories.applovinCategory
                    )
                    .flatMap { initParams ->
                        AppLovinInitializer.tryInitialize(context, initParams)
                    }
            }
}
