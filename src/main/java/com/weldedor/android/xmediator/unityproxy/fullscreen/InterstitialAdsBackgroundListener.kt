/*
 * Adapts the core interstitial listener callbacks to a UnityFullScreenListener, converting load
 * results, show errors and impression data into their DTO forms. Every override wraps its
 * forwarding call in runOnBackgroundThread. Because of this, each callback reaches the Unity
 * listener as a task on the supplied executor, not on the thread that reported it.
 */
package com.weldedor.android.xmediator.unityproxy.fullscreen

import com.drabenex.android.xmediator.unityproxy.dto.ImpressionDataDto
import com.drabenex.android.xmediator.unityproxy.dto.LoadResultDto
import com.drabenex.android.xmediator.unityproxy.dto.toDto
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.core.api.InterstitialAds
import java.util.concurrent.Executor

internal class InterstitialAdsBackgroundListener(
    private val interstitialListener: UnityFullScreenListener,
    private val backgroundThreadExecutor: Executor
) : InterstitialAds.Listener {
    /**
     * The toDto conversion is inside the lambda, so it runs on the executor's thread, after the
     * caller has already returned.
     */
    override fun onFailedToShow(placementId: String, showError: ShowError) {
        runOnBackgroundThread { interstitialListener.onFailedToShow(placementId, showError.toDto()) }
    }

    override fun onDismissed(placementId: String) {
        runOnBackgroundThread { interstitialListener.onDismissed(placementId) }
    }

    override fun onLoaded(placementId: String, loadResult: LoadResult) {
        runOnBackgroundThread { interstitialListener.onLoaded(placementId, LoadResultDto.from(loadResult)) }
    }

    override fun onShowed(placementId: String) {
        runOnBackgroundThread { interstitialListener.onShowed(placementId) }
    }

    override fun onClicked(placementId: String) {
        runOnBackgroundThread { interstitialListener.onClicked(placementId) }
    }

    override fun onImpression(placementId: String, impressionData: ImpressionData) {
        runOnBackgroundThread { interstitialListener.onImpression(placementId, ImpressionDataDto.from(impressionData)) }
    }

    /**
     * Each callback becomes one executor task, so the order in which callbacks reach the listener
     * depends on how the executor schedules its tasks.
     */
    private fun runOnBackgroundThread(function: () -> Unit) {
        backgroundThreadExecutor.execute(function)
    }
}
