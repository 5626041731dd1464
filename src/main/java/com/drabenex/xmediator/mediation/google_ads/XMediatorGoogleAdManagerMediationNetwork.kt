package com.drabenex.xmediator.mediation.google_ads

import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.mediation.google_ads.internal.AdParams
import com.drabenex.xmediator.mediation.google_ads.internal.BannerAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.Categories
import com.drabenex.xmediator.mediation.google_ads.internal.EcpmLogger
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsRewardedAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.InitConfig
import com.drabenex.xmediator.mediation.google_ads.internal.InterstitialAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.MediationInitializer
import com.drabenex.xmediator.mediation.google_ads.internal.RequestConfigs
import java.lang.ref.WeakReference

class XMediatorGoogleAdManagerMediationNetwork : MediationNetwork {

    override suspend fun initialize(
        configuration: Map<String, Any?>,
        activity: Context,
        mediator: WeakReference<Any>?
    ): Any = InitConfig.InitParamsParser.parse(configuration).let { params ->
        RequestConfigs.setChildDirected(params.consent.childDirected)
        MediationInitializer.instance.initialize(activity, params)
    }

    override suspend fun isInitialized(params: Map<String, Any?>, activity: Context): Any {
        return success(MediationInitializer.initialized)
    }

    override suspend fun createBannerAdapter(
        size: BannerSize,
        params: Map<String, Any?>,
        application: Application,
        mediator: WeakReference<Any>
    ): Any = AdParams.AdParamsParser.parse(params)
        .andThen { adParams ->
            RequestConfigs.setChildDirected(adParams.consent.childDirected)
            RequestConfigs.setTestDeviceIds(adParams.testMode, application)
            success(Unit).andThen { success(adParams) }
        }
        .andThen {
            val ecpmLogger = EcpmLogger(
                logCategory = Categories.mainCategory,
                placementId = it.adUnitId,
                instancePartnerName = it.instancePartnerName,
                adUnitId = it.placementId
            )
            success(BannerAdapter(size, it, application, ecpmLogger, mediator))
        }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any?>,
        application: Application,
        mediator: WeakReference<Any>
    ): Any = AdParams.AdParamsParser.parse(params)
        .andThen { adParams ->
            RequestConfigs.setChildDirected(adParams.consent.childDirected)
            RequestConfigs.setTestDeviceIds(adParams.testMode, application)
            success(Unit).andThen { success(adParams) }
        }
        .andThen {
            val ecpmLogger = EcpmLogger(
                logCategory = Categories.mainCategory,
                placementId = it.adUnitId,
                instancePartnerName = it.instancePartnerName,
                adUnitId = it.placementId
            )
            success(InterstitialAdapter(it, application, ecpmLogger, mediator))
        }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any?>,
        application: Application,
        mediator: WeakReference<Any>
    ): Any = AdParams.AdParamsParser.parse(params)
        .andThen { adParams ->
            RequestConfigs.setChildDirected(adParams.consent.childDirected)
            RequestConfigs.setTestDeviceIds(adParams.testMode, application)
            success(Unit).andThen { success(adParams) }
        }
        .andThen {
            val ecpmLogger = EcpmLogger(
                logCategory = Categories.mainCategory,
                placementId = it.adUnitId,
                instancePartnerName = it.instancePartnerName,
                adUnitId = it.placementId
            )
            success(GoogleAdsRewardedAdapter(it, application, ecpmLogger, mediator))
        }

}
