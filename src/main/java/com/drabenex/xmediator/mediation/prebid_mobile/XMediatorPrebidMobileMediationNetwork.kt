/*
 * Mediation network entry for Prebid Mobile that overrides only banner creation among the ad
 * formats. initialize() parses the network params into PbmInitParams and always succeeds, and
 * isInitialized() reports whether that has happened. createBannerAdapter() turns the instance
 * params into PrebidMobileLoadParams and wraps them in a PrebidMobileBannerAdapter.
 */
package com.drabenex.xmediator.mediation.prebid_mobile

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.map
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.PbmInitParams
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.PrebidMobileLoadParams
import com.drabenex.xmediator.mediation.prebid_mobile.utils.prebidMobile
import java.lang.ref.WeakReference

/** Prebid Mobile banners: the ad markup comes in the instance's custom targeting (bid_adm) or from its URL (bid_adm_url). */
class XMediatorPrebidMobileMediationNetwork : MediationNetwork {

    /**
     * Null until initialize() runs; isInitialized() reads only this and ignores its own arguments.
     */
    private var initParams: PbmInitParams? = null

    override suspend fun initialize(
        params: Map<String, Any?>,
        context: Context,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, Unit> {
        initParams = PbmInitParams.createFrom(params)
        XMediatorLogger.debug(Category.prebidMobile) { "Initialized with $initParams" }
        return success(Unit)
    }

    override suspend fun isInitialized(
        params: Map<String, Any?>,
        context: Context,
    ): Either<AdapterLoadError, Boolean> = success(initParams != null)

    /**
     * A parse error is passed through unchanged. On success, the adapter gets the activity while
     * it is still alive, else the application, together with the Banner log tag.
     */
    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, BannerAdapter> =
        PrebidMobileLoadParams.createFrom(params, false, BANNER_LOG_TAG).map { loadParams ->
            PrebidMobileBannerAdapter(loadParams, activity.get() ?: application, bannerSize, BANNER_LOG_TAG)
        }

    private companion object {
        /**
         * Tag shared by the load params parsing and the banner adapter, so their log lines match.
         */
        const val BANNER_LOG_TAG = "Banner"
    }
}
