package com.drabenex.xmediator.core.domain.banner

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Manages banner visibility by combining app visibility and banner visibility states.
 *
 * This class monitors both the app's visibility (foreground/background) and the banner's
 * visibility (shown/hidden).
 *
 * When both states are active, it calls resume() on the banner.
 * When either state becomes inactive, it calls pause().
 *
 * @param state The state holder containing the app's visibility state.
 * @param banner The banner whose visibility is being managed.
 */
internal class BannerLifecycleHandler(
    private val state: AppVisibilityStateHolder,
    private val banner: Banner,
) {
    /**
     * Starts monitoring the app and banner visibility states.
     *
     * This method sets up a flow that combines both app and banner visibility states,
     * and calls resume() or pause() on the banner based on their combined state.
     *
     * @param scope The coroutine scope in which to launch the flow.
     * @return A Job that can be used to cancel the flow when monitoring should stop.
     */
    fun start(scope: CoroutineScope): Job = combine(
        state.appVisibilityState.visibilityFlow,
        banner.viewable!!.beingShownFlow
    ) { appState, bannerState ->
        appState == AppVisibility.Foreground && bannerState == BannerVisibility.Shown
    }.onEach { isVisible ->
        XMediatorLogger.debug(Category.banner) {
            "Banner lifecycle handler - Received visibility change: $isVisible"
        }
    }.distinctUntilChanged().onEach { isVisible ->
        if (isVisible) {
            // Runs only when the combined value changes, because distinctUntilChanged drops
            // repeats. combine emits nothing until both the app flow and the banner flow have
            // produced a value, so the first resume or pause waits for both.
            banner.resume()
        } else {
            // Runs when the app leaves Foreground or the banner leaves Shown. It is also the first
            // call if the first combined value is false. If anything upstream throws, catch logs
            // it and the flow completes, and no further pause or resume happens for this job.
            banner.pause()
        }
    }.catch { e ->
        XMediatorLogger.error(Category.banner) {
            "Banner lifecycle handler error: $e"
        }
    }.launchIn(scope)
}
