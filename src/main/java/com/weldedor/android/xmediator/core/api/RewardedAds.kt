/*
 * Exposes rewarded ads by pairing a rewarded FullscreenAds with a FullscreenEventNotifier typed to
 * RewardedAds.Listener. Each public call first logs under Category.RewardedAds, then delegates.
 * load and isReady go to rewardedAds, and add and remove go to eventNotifier. Every show overload
 * checks the returned Either and, on Error, logs it through logShowError and passes it to
 * eventNotifier.onFailedToShow. Because that is the notifier addListener writes to, registered
 * listeners receive the failures.
 */
package com.weldedor.android.xmediator.core.api

import android.app.Activity
import androidx.annotation.VisibleForTesting
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.fullscreen.FullscreenAds
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier

/**
 * Instances come from inside the module; XMediatorAds.rewarded takes one from DIComponent.
 */
class RewardedAds internal constructor(
    private val eventNotifier: FullscreenEventNotifier<Listener>,
    private val rewardedAds: FullscreenAds<Rewarded>
) {

    /**
     * Extends FullscreenListener with a reward callback keyed by placementId. The notifier is
     * parameterized with this type.
     */
    interface Listener : FullscreenListener {
        fun onEarnedReward(placementId: String)
    }

    /**
     * Listeners added here live in eventNotifier, the same object that show failures are reported
     * to.
     */
    fun addListener(listener: Listener) {
        XMediatorLogger.debug(Category.RewardedAds) { addListenerMessage() }

        eventNotifier.addListener(listener)
    }

    /**
     * Uses an expression body. also logs the Boolean and returns it unchanged, so the logged value
     * and the returned value are the same.
     */
    fun isReady(placementId: String) = rewardedAds.isReady(placementId)
        .also {
            XMediatorLogger.info(Category.RewardedAds) { isReadyMessage(placementId, it) }
        }

    /**
     * Loading is only requested and logged; no result comes back from this method.
     */
    fun load(placementId: String) {
        XMediatorLogger.info(Category.RewardedAds) { loadMessage(placementId) }

        rewardedAds.load(placementId)
    }

    fun removeListener(listener: Listener) {
        XMediatorLogger.debug(Category.RewardedAds) { removeListenerMessage() }

        eventNotifier.removeListener(listener)
    }

    fun show(placementId: String, activity: Activity) {
        XMediatorLogger.info(Category.RewardedAds) { showMessage(placementId) }

        // The returned Either is inspected in apply. Example: an Error(NotRequested) for "r1" is
        // logged as a warning and then sent to listeners as onFailedToShow("r1", NotRequested).
        rewardedAds.show(placementId, activity)
            .apply {
                if (this is Either.Error) {
                    error.logShowError(placementId)
                    eventNotifier.onFailedToShow(placementId, error)
                }
            }
    }

    /**
     * Checks readiness without a placement and logs it as "Is any rewarded ready".
     */
    fun isReady() = rewardedAds.isReady()
        .also {
            XMediatorLogger.info(Category.RewardedAds) { isAnyReadyMessage(it) }
        }

    /**
     * Forwards adSpace to the show. The failure path reports only placementId and the error, so
     * adSpace does not reach listeners.
     */
    fun show(placementId: String, activity: Activity, adSpace: String) {
        XMediatorLogger.info(Category.RewardedAds) {
            showWithAdSpaceMessage(
                placementId,
                adSpace
            )
        }

        rewardedAds.show(placementId, activity, adSpace)
            .apply {
                if (this is Either.Error) {
                    error.logShowError(placementId)
                    eventNotifier.onFailedToShow(placementId, error)
                }
            }
    }

    /**
     * With no placement named, failures are logged and reported with an empty string as
     * placementId.
     */
    fun show(activity: Activity) {
        XMediatorLogger.info(Category.RewardedAds) { showAnyMessage() }

        rewardedAds.show(activity)
            .apply {
                if (this is Either.Error) {
                    error.logShowError("")
                    eventNotifier.onFailedToShow("", error)
                }
            }
    }

    /**
     * Combines the placement-free show with an adSpace. Failure reporting matches show(activity),
     * with an empty placementId.
     */
    fun show(activity: Activity, adSpace: String) {
        XMediatorLogger.info(Category.RewardedAds) {
            showAnyWithAdSpaceMessage(
                adSpace
            )
        }

        rewardedAds.show(activity, adSpace)
            .apply {
                if (this is Either.Error) {
                    error.logShowError("")
                    eventNotifier.onFailedToShow("", error)
                }
            }
    }

    /**
     * These message builders are visible to tests so log text can be asserted. The three
     * error-message builders return identical strings.
     */
    companion object {


        @VisibleForTesting
        internal fun loadMessage(placementId: String) = "Load ad with placementId $placementId"

        @VisibleForTesting
        internal fun showAnyWithAdSpaceMessage(adSpace: String) =
            "Show any rewarded with adSpace: $adSpace"

        @VisibleForTesting
        internal fun showMessage(placementId: String) = "Show rewarded for placementId $placementId"


        @VisibleForTesting
        internal fun showErrorMessage(placementId: String, error: ShowError): String =
            "Show error for placementId $placementId: $error"

        @VisibleForTesting
        internal fun addListenerMessage() = "Called #addListener"

        @VisibleForTesting
        internal fun isReadyMessage(placementId: String, isReady: Boolean): String =
            "Is rewarded ready for placementId $placementId: $isReady"

        @VisibleForTesting
        internal fun isAnyReadyMessage(isReady: Boolean) = "Is any rewarded ready: $isReady"

        @VisibleForTesting
        internal fun showWithAdSpaceMessage(placementId: String, adSpace: String): String =
            "Show rewarded for placementId $placementId with adSpace: $adSpace"

        @VisibleForTesting
        internal fun showAnyMessage(): String = "Show any rewarded"

        @VisibleForTesting
        internal fun loadingErrorMessage(placementId: String, error: ShowError): String =
            "Show error for placementId $placementId: $error"

        @VisibleForTesting
        internal fun notRequestedErrorMessage(placementId: String, error: ShowError): String =
            "Show error for placementId $placementId: $error"

        @VisibleForTesting
        internal fun removeListenerMessage() = "Called #removeListener"


        /**
         * Maps an error to a log level. NotRequested and unmatched errors log as warnings, and
         * Loading logs only as info. The text always carries the placementId, or an empty one for
         * placement-free shows.
         */
        @VisibleForTesting
        internal fun ShowError.logShowError(placementId: String) {
            if (this == ShowError.NotRequested) {
                XMediatorLogger.warning(Category.RewardedAds) {
                    notRequestedErrorMessage(
                        placementId,
                        this
                    )
                }
            } else if (this == ShowError.Loading) {
                XMediatorLogger.info(Category.RewardedAds) {
                    loadingErrorMessage(
                        placementId,
                        this
                    )
                }
            } else {
                XMediatorLogger.warning(Category.RewardedAds) {
                    showErrorMessage(
                        placementId,
                        this
                    )
                }
            }
        }
    }
}
