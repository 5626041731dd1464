/*
 * Wraps an interstitial FullscreenAds and a FullscreenEventNotifier behind a public interstitial
 * API that logs each call before delegating. Loading and readiness checks go straight to
 * interstitialAds, and listener registration goes to eventNotifier. Each show variant calls
 * interstitialAds.show and inspects the returned Either. On an Error it logs at a level chosen by
 * logShowError, then reports the failure through the same eventNotifier that addListener fills, so
 * registered listeners hear about it. A successful result is not acted on here.
 */
package com.weldedor.android.xmediator.core.api

import android.app.Activity
import androidx.annotation.VisibleForTesting
import com.drabenex.xmediator.core.api.Interstitial
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.fullscreen.FullscreenAds
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier

/**
 * The constructor is internal, so outside the module an instance is reached through
 * XMediatorAds.interstitial, which takes one from DIComponent.
 */
class InterstitialAds internal constructor(
    private val eventNotifier: FullscreenEventNotifier<Listener>,
    private val interstitialAds: FullscreenAds<Interstitial>,
) {

    /**
     * Adds nothing to FullscreenListener, but it types the notifier, so addListener accepts this
     * type and not a RewardedAds.Listener.
     */
    interface Listener: FullscreenListener

    fun addListener(listener: Listener) {
        // Listener registration is logged at debug level, while ad operations below log at info.
        XMediatorLogger.debug(Category.InterstitialAds) { addListenerMessage() }
            eventNotifier.addListener(listener)
    }

    fun isReady(placementId: String): Boolean {
        // Readiness is read once into a local, so the value written to the log is exactly the
        // value returned.
        val isReady = interstitialAds.isReady(placementId)

        XMediatorLogger.info(Category.InterstitialAds) {
            isReadyMessage(
                placementId,
                isReady
            )
        }

        return isReady
    }

    fun load(placementId: String) {
        // The request is logged and handed to interstitialAds, and nothing is returned, so this
        // method reports no load outcome itself.
        XMediatorLogger.info(Category.InterstitialAds) { loadMessage(placementId) }

        interstitialAds.load(placementId)
    }

    fun removeListener(listener: Listener) {
        XMediatorLogger.debug(Category.InterstitialAds) { removeListenerMessage() }

        eventNotifier.removeListener(listener)
    }

    fun show(placementId: String, activity: Activity) {
        XMediatorLogger.info(Category.InterstitialAds) { showMessage(placementId) }

        // apply keeps the Either as its receiver, so only the Error branch needs checking.
        // Example: show("p1", activity) returning Error(Loading) logs at info, then calls
        // onFailedToShow("p1", Loading).
        interstitialAds.show(placementId, activity)
            .apply {
                if (this is Either.Error) {
                    error.logShowError(placementId)
                    eventNotifier.onFailedToShow(placementId, error)
                }
            }
    }


    /**
     * This is the placement-free readiness check. It is logged as "Is any interstitial ready" with
     * the result.
     */
    fun isReady(): Boolean {
        val isReady = interstitialAds.isReady()

        XMediatorLogger.info(Category.InterstitialAds) { isAnyReadyMessage(isReady) }

        return isReady
    }

    /**
     * Behaves like show(placementId, activity) but forwards adSpace. On failure, only placementId
     * and the error go to the log and to listeners, not adSpace.
     */
    fun show(placementId: String, activity: Activity, adSpace: String) {
        XMediatorLogger.info(Category.InterstitialAds) {
           showWithAdSpaceMessage(
                placementId,
                adSpace
            )
        }

        interstitialAds.show(placementId, activity, adSpace)
            .apply {
                if (this is Either.Error) {
                    error.logShowError(placementId)
                    eventNotifier.onFailedToShow(placementId, error)
                }
            }
    }


    /**
     * No placement is named here, so an empty string is passed as placementId to both the failure
     * log and onFailedToShow.
     */
    fun show(activity: Activity) {
        XMediatorLogger.info(Category.InterstitialAds) { showAnyMessage() }

        interstitialAds.show(activity)
            .apply {
                if (this is Either.Error) {
                    error.logShowError("")
                    eventNotifier.onFailedToShow("", error)
                }
            }
    }
    /**
     * Forwards adSpace to the placement-free show. Failures use the empty placementId, as in
     * show(activity).
     */
    fun show(activity: Activity, adSpace: String) {
        XMediatorLogger.info(Category.InterstitialAds) {
            showAnyWithAdSpaceMessage(
                adSpace
            )
        }

        interstitialAds.show(activity, adSpace)
            .apply {
                if (this is Either.Error) {
                    error.logShowError("")
                    eventNotifier.onFailedToShow("", error)
                }
            }
    }

    /**
     * The log texts are built by separate functions so tests can compare them. showErrorMessage,
     * notRequestedErrorMessage and loadingErrorMessage all yield the same text; only the log level
     * chosen by logShowError differs.
     */
    companion object {

        @VisibleForTesting
        internal fun loadMessage(placementId: String) = "Load ad with placementId $placementId"

        @VisibleForTesting
        internal fun showAnyWithAdSpaceMessage(adSpace: String) =
            "Show any interstitial with adSpace: $adSpace"

        @VisibleForTesting
        internal fun showMessage(placementId: String) =
            "Show interstitial for placementId $placementId"


        @VisibleForTesting
        internal fun showErrorMessage(placementId: String, error: ShowError): String =
            "Show error for placementId $placementId: $error"

        @VisibleForTesting
        internal fun addListenerMessage() = "Called #addListener"

        @VisibleForTesting
        internal fun isReadyMessage(placementId: String, isReady: Boolean): String =
            "Is interstitial ready for placementId $placementId: $isReady"

        @VisibleForTesting
        internal fun isAnyReadyMessage(isReady: Boolean) = "Is any interstitial ready: $isReady"

        @VisibleForTesting
        internal fun showWithAdSpaceMessage(placementId: String, adSpace: String): String =
            "Show interstitial for placementId $placementId with adSpace: $adSpace"

        @VisibleForTesting
        internal fun notRequestedErrorMessage(placementId: String, error: ShowError): String =
            "Show error for placementId $placementId: $error"

        @VisibleForTesting
        internal fun showAnyMessage(): String = "Show any interstitial"

        @VisibleForTesting
        internal fun loadingErrorMessage(placementId: String, error: ShowError): String =
            "Show error for placementId $placementId: $error"

        @VisibleForTesting
        internal fun removeListenerMessage() = "Called #removeListener"

        /**
         * Picks the log level from the error: NotRequested logs a warning, Loading only logs info,
         * and any other ShowError logs a warning. Example: "p1" with Loading logs at info "Show
         * error for placementId p1: " followed by the error's string form.
         */
        @VisibleForTesting
        internal fun ShowError.logShowError(placementId: String) {
            if (this == ShowError.NotRequested) {
                XMediatorLogger.warning(Category.InterstitialAds) {
                    notRequestedErrorMessage(
                        placementId,
                        this
                    )
                }
            } else if (this == ShowError.Loading) {
                XMediatorLogger.info(Category.InterstitialAds) {
                    loadingErrorMessage(
                        placementId,
                        this
                    )
                }
            } else {
                XMediatorLogger.warning(Category.InterstitialAds) {
                    showErrorMessage(
                        placementId,
                        this
                    )
                }
            }
        }
    }
}
