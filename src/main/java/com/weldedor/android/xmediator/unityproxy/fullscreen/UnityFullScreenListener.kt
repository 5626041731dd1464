/*
 * Receives the callbacks of full-screen ads. Each call carries a placementId, so one listener can
 * serve several placements, and load results, show errors and impression data arrive as DTOs.
 */
package com.weldedor.android.xmediator.unityproxy.fullscreen

import com.drabenex.android.xmediator.unityproxy.dto.ImpressionDataDto
import com.drabenex.android.xmediator.unityproxy.dto.LoadResultDto
import com.drabenex.android.xmediator.unityproxy.dto.ShowErrorDto

interface UnityFullScreenListener {
    fun onLoaded(placementId: String, loadResult: LoadResultDto)

    fun onFailedToShow(placementId: String, showError: ShowErrorDto)

    fun onShowed(placementId: String)

    fun onDismissed(placementId: String)

    fun onClicked(placementId: String)

    fun onImpression(placementId: String, impressionData: ImpressionDataDto)
}
