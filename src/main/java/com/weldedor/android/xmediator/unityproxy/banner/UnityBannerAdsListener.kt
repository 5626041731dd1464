package com.weldedor.android.xmediator.unityproxy.banner

import com.drabenex.android.xmediator.unityproxy.dto.ImpressionDataDto
import com.drabenex.android.xmediator.unityproxy.dto.LoadResultDto

/**
 * Every callback has an empty default body, so implementers override only the events they need.
 */
interface UnityBannerAdsListener {
    fun onLoaded(placementId: String, loadResult: LoadResultDto) {
        // Does nothing by default.
    }

    fun onClicked(placementId: String) {
        // Does nothing by default.
    }

    fun onImpression(placementId: String, impressionData: ImpressionDataDto) {
        // Does nothing by default.
    }
}
