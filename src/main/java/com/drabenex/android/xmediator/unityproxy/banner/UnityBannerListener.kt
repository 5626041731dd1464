/*
 * Callbacks that carry banner events to Unity, with load, impression, prebidding and show data
 * passed as DTOs.
 */
package com.drabenex.android.xmediator.unityproxy.banner

import com.drabenex.android.xmediator.unityproxy.dto.ImpressionDataDto
import com.drabenex.android.xmediator.unityproxy.dto.InstanceDto
import com.drabenex.android.xmediator.unityproxy.dto.LoadErrorDto
import com.drabenex.android.xmediator.unityproxy.dto.LoadResultDto
import com.drabenex.android.xmediator.unityproxy.dto.PrebidResultDto
import com.drabenex.android.xmediator.unityproxy.dto.ShowErrorDto

interface UnityBannerListener {

    fun onLoaded(loadResult: LoadResultDto, extras: Map<String, Any>)

    /**
     * loadResult is nullable, so a failure may arrive with or without a load result.
     */
    fun onFailedToLoad(loadError: LoadErrorDto, loadResult: LoadResultDto?)

    /**
     * Network impressions carry their instances as an array, together with extra data.
     */
    fun onNetworkImpression(instances: Array<InstanceDto>, extras: Map<String, Any>)

    fun onImpression(impressionData: ImpressionDataDto)

    fun onPrebiddingFinished(results: Array<PrebidResultDto>)

    fun onFailedToShow(showError: ShowErrorDto)

    fun onShowed()

    fun onClicked()

    fun onDismissed()
}
