/*
 * Public facade for banners. create() must run for a placement before load(), getView() or
 * setAdSpace() have any effect, because those look the banner up in banners and find nothing when
 * it is missing. Listener registration goes to the banner event notifier, and each created
 * BannerWrapper does its own loading.
 */
package com.weldedor.android.xmediator.core.api

import android.view.View
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.banner.BannerEventNotifier
import com.weldedor.android.xmediator.core.banner.BannerWrapper
import com.weldedor.android.xmediator.core.banner.BannerWrapperFactory
import java.util.concurrent.ConcurrentHashMap

/**
 * Banners by placement: one banner is created per placement and keeps refreshing itself once loaded.
 */
class BannerAds internal constructor(
    private val bannerEventNotifier: BannerEventNotifier,
    private val wrapperFactory: BannerWrapperFactory,
) {
    /**
     * Concurrent map keyed by placement id; this class only adds entries and never removes them.
     */
    private val banners = ConcurrentHashMap<String, BannerWrapper>()

    /**
     * Events of the banners, each one with the placement id it belongs to. They are delivered on the main thread.
     */
    interface Listener {
        fun onLoaded(placementId: String, loadResult: LoadResult) {}

        fun onImpression(placementId: String, impressionData: ImpressionData) {}

        fun onClicked(placementId: String) {}
    }

    fun addListener(listener: Listener) {
        XMediatorLogger.debug(Category.BannerAds) { "Called #addListener" }
        bannerEventNotifier.addListener(listener)
    }

    fun removeListener(listener: Listener) {
        XMediatorLogger.debug(Category.BannerAds) { "Called #removeListener" }
        bannerEventNotifier.removeListener(listener)
    }

    /**
     * Creates the banner of a placement; a placement that already has one keeps it.
     */
    fun create(placementId: String, size: Banner.Size) {
        XMediatorLogger.info(Category.BannerAds) { "Create banner for placementId $placementId with size $size" }
        // An existing banner is kept even if the new size differs, so the size from a later call
        // is ignored.
        if (banners.containsKey(placementId)) return
        banners[placementId] = wrapperFactory.create(placementId, size)
    }

    fun load(placementId: String) {
        XMediatorLogger.info(Category.BannerAds) { "Load banner with placementId $placementId" }
        val banner = banners[placementId]
        // Loading an uncreated placement only logs a warning; no banner is made on demand.
        if (banner == null) {
            XMediatorLogger.warning(Category.BannerAds) { "No banner created for placementId $placementId" }
            return
        }
        banner.load()
    }

    /**
     * Null when the placement has no banner yet.
     */
    fun getView(placementId: String): View? = banners[placementId]?.view

    fun setAdSpace(placementId: String, adSpace: String?) {
        XMediatorLogger.info(Category.BannerAds) { "Set adSpace $adSpace for placementId $placementId" }
        // A null adSpace is passed on to the banner; on an uncreated placement the call is
        // silently ignored.
        banners[placementId]?.adSpace = adSpace
    }
}
