/*
 * Adapts core banner events for the engine-side UnityBannerAdsListener: each callback converts
 * core entities to DTOs and hands the call to the supplied executor. The engine listener therefore
 * runs on that executor's thread rather than the one the SDK calls back on.
 */
package com.weldedor.android.xmediator.unityproxy.banner

import com.drabenex.android.xmediator.unityproxy.dto.ImpressionDataDto
import com.drabenex.android.xmediator.unityproxy.dto.LoadResultDto
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.weldedor.android.xmediator.core.api.BannerAds

import java.util.concurrent.Executor

internal class BannerAdsBackgroundListener(
    private val bannerAdsListener: UnityBannerAdsListener,
    private val backgroundThreadExecutor: Executor
) : BannerAds.Listener {
    override fun onLoaded(
        placementId: String,
        loadResult: LoadResult
    ) {
        // The LoadResult conversion happens inside the task, so it too runs on the executor
        // thread.
        runOnBackgroundThread {
            bannerAdsListener.onLoaded(placementId, LoadResultDto.from(loadResult))
        }
    }

    override fun onClicked(placementId: String) {
        runOnBackgroundThread {
            bannerAdsListener.onClicked(placementId)
        }
    }

    override fun onImpression(
        placementId: String,
        impressionData: ImpressionData
    ) {
        runOnBackgroundThread {
            bannerAdsListener.onImpression(placementId, ImpressionDataDto.from(impressionData))
        }
    }

    private fun runOnBackgroundThread(function: () -> Unit) {
        backgroundThreadExecutor.execute { function() }
    }
}
