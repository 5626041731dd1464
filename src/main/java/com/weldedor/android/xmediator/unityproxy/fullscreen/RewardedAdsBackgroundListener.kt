/*
 * Adapts the core rewarded listener callbacks to a UnityRewardedAdsListener, converting load
 * results, show errors and impression data into their DTO forms. Most callbacks are queued as
 * tasks on the supplied executor. onEarnedReward is the exception: it is called synchronously. As
 * a result, a reward notification can reach the Unity listener before earlier callbacks, such as
 * onShowed, that are still waiting in the executor.
 */
package com.weldedor.android.xmediator.unityproxy.fullscreen

import com.drabenex.android.xmediator.unityproxy.dto.ImpressionDataDto
import com.drabenex.android.xmediator.unityproxy.dto.LoadResultDto
import com.drabenex.android.xmediator.unityproxy.dto.toDto
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.core.api.RewardedAds
import java.util.concurrent.Executor

internal class RewardedAdsBackgroundListener(
    private val rewardedListener: UnityRewardedAdsListener,
    private val backgroundThreadExecutor: Executor
) : RewardedAds.Listener {
    override fun onClicked(placementId: String) {
        runOnBackgroundThread { rewardedListener.onClicked(placementId) }
    }

    override fun onShowed(placementId: String) {
        runOnBackgroundThread { rewardedListener.onShowed(placementId) }
    }

    override fun onImpression(placementId: String, impressionData: ImpressionData) {
        runOnBackgroundThread { rewardedListener.onImpression(placementId, ImpressionDataDto.from(impressionData)) }
    }

    /**
     * Since this call skips the executor, it can run while callbacks reported before it are still
     * queued, for example onShowed or onImpression.
     */
    override fun onEarnedReward(placementId: String) {
        // Forwarded directly, on the calling thread.
        rewardedListener.onEarnedReward(placementId)
    }

    override fun onLoaded(placementId: String, loadResult: LoadResult) {
        runOnBackgroundThread { rewardedListener.onLoaded(placementId, LoadResultDto.from(loadResult)) }
    }

    override fun onFailedToShow(placementId: String, showError: ShowError) {
        runOnBackgroundThread { rewardedListener.onFailedToShow(placementId, showError.toDto()) }
    }

    override fun onDismissed(placementId: String) {
        runOnBackgroundThread { rewardedListener.onDismissed(placementId) }
    }

    /**
     * Queues one executor task per callback, so the delivery order among queued callbacks is
     * decided by the executor.
     */
    private fun runOnBackgroundThread(function: () -> Unit) {
        backgroundThreadExecutor.execute(function)
    }
}
