/*
 * Public facade for app open ads: each call logs and then delegates. Listener registration goes to
 * the fullscreen notifier, while loading, readiness and showing go to the placement-keyed
 * fullscreen ads. Show calls return an Either, and any error is logged and pushed to listeners as
 * onFailedToShow, so callers learn of failed shows only through their listeners.
 */
package com.weldedor.android.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.api.AppOpen
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.fullscreen.FullscreenAds
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier

/**
 * App open ads by placement: each placement keeps one ad loaded, reloaded after it is dismissed or fails.
 */
class AppOpenAds internal constructor(
    private val fullScreenNotifier: FullscreenEventNotifier<Listener>,
    private val fullScreenAds: FullscreenAds<AppOpen>,
) {

    /**
     * Takes every event from FullscreenListener, keeping app open listeners a separate type for
     * the notifier.
     */
    interface Listener : FullscreenListener

    fun addListener(listener: Listener) {
        XMediatorLogger.debug(Category.AppOpenAds) { "Called #addListener" }
        fullScreenNotifier.addListener(listener)
    }

    fun removeListener(listener: Listener) {
        XMediatorLogger.debug(Category.AppOpenAds) { "Called #removeListener" }
        fullScreenNotifier.removeListener(listener)
    }

    fun load(placementId: String) {
        XMediatorLogger.info(Category.AppOpenAds) { "Load ad with placementId $placementId" }
        fullScreenAds.load(placementId)
    }

    fun isReady(placementId: String): Boolean = fullScreenAds.isReady(placementId).also {
        XMediatorLogger.info(Category.AppOpenAds) { "Is app open ready for placementId $placementId: $it" }
    }

    /**
     * Checks readiness across all placements instead of a single one.
     */
    fun isReady(): Boolean = fullScreenAds.isReady().also {
        XMediatorLogger.info(Category.AppOpenAds) { "Is any app open ready: $it" }
    }

    fun show(placementId: String, activity: Activity) {
        XMediatorLogger.info(Category.AppOpenAds) { "Show app open for placementId $placementId" }
        fullScreenAds.show(placementId, activity).notifyShowError(placementId)
    }

    /**
     * The adSpace is handed on with the show call, and failures are handled as in the plain
     * overload.
     */
    fun show(placementId: String, activity: Activity, adSpace: String) {
        XMediatorLogger.info(Category.AppOpenAds) { "Show app open for placementId $placementId with adSpace: $adSpace" }
        fullScreenAds.show(placementId, activity, adSpace).notifyShowError(placementId)
    }

    /**
     * The show-any overloads name no placement, so their failures are reported with an empty
     * placement id.
     */
    fun show(activity: Activity) {
        XMediatorLogger.info(Category.AppOpenAds) { "Show any app open" }
        fullScreenAds.show(activity).notifyShowError("")
    }

    fun show(activity: Activity, adSpace: String) {
        XMediatorLogger.info(Category.AppOpenAds) { "Show any app open with adSpace: $adSpace" }
        fullScreenAds.show(activity, adSpace).notifyShowError("")
    }

    /**
     * Success does nothing. A Loading error is logged at info level and any other at warning
     * level, and either is then forwarded to listeners.
     */
    private fun Either<ShowError, Unit>.notifyShowError(placementId: String) {
        if (this is Either.Error) {
            if (error == ShowError.Loading) {
                XMediatorLogger.info(Category.AppOpenAds) { "Show error for placementId $placementId: $error" }
            } else {
                XMediatorLogger.warning(Category.AppOpenAds) { "Show error for placementId $placementId: $error" }
            }
            fullScreenNotifier.onFailedToShow(placementId, error)
        }
    }
}
