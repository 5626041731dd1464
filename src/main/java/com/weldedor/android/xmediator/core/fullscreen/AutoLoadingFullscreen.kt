/*
 * Keeps one placement's ad loaded by building a new wrapper after every dismissal or show failure.
 * The wrapper reports back through the AutoLoadingFullscreenListener methods, so load() and these
 * callbacks form a loop. A failed load goes through the retry timer, and a successful load stops
 * it. ecpm holds the current ad's value and is reset to zero whenever a new load starts.
 */
package com.weldedor.android.xmediator.core.fullscreen

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.domain.core.TimerConfig
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.domain.context.NotifiedEcpmService

internal class AutoLoadingFullscreen<T : Any>(
    private val wrapperFactory: FullscreenWrapperFactory<T>,
    private val placementId: String,
    private val retry: TimerConfig,
    private val ecpmService: NotifiedEcpmService
) : AutoLoadingFullscreenListener {

    private var wrapper: FullscreenWrapper<T>? = null
    var ecpm: Float = 0f
        private set

    private fun logDebug(message: String) {
        XMediatorLogger.debug(Category.autoloadingAd) { "$placementId $message" }
    }

    private fun logInfo(message: String) {
        XMediatorLogger.info(Category.autoloadingAd) { "$placementId $message" }
    }

    fun isReady(): Boolean = wrapper?.isReady() ?: false

    override fun onDismissed() {
        logInfo("ad was dismissed")
        load()
    }

    override fun onFailedToShow() {
        logInfo("failed to show")
        load()
    }

    override fun onLoaded(loadResult: LoadResult) {
        logInfo("loaded. lid: ${loadResult.lifecycleId}, wid: ${loadResult.waterfallId}")

        // For a FAST waterfall, ecpm stays 0 until the eCPM service sends the first value for this
        // placement. The callback then unsubscribes, so later values are ignored.
        val isFast = loadResult.extras["waterfall_type"] == "FAST"
        if (isFast) {
            logInfo("fast instance loaded")
            ecpm = 0f
            ecpmService.subscribe(placementId) {
                ecpm = it
                logDebug("update ecpm")
                ecpmService.unsubscribe(placementId)
            }
        } else {
            ecpm = (loadResult.successResultOrNull())?.ecpm ?: 0f
        }

        retry.stop()
    }

    fun load() {
        logInfo("started loading")
        // The old wrapper is destroyed before it is replaced, so each instance holds at most one
        // live wrapper.
        wrapper?.destroy()
        ecpm = 0f
        wrapper = wrapperFactory.create(placementId, this)
        wrapper?.load()
    }

    fun show(activity: Activity, adSpace: String?) {
        wrapper?.show(activity, adSpace)
    }

    override fun onFailedToLoad() {
        logInfo("failed to load")
        retry.step {
            logDebug("will retry")
            load()
        }
    }
}
