/*
 * Builds a WaterfallLoader for one ad request from the placement id, uuid, event tracker, ad type
 * and an optional banner size.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.tracking.AdEventTracker
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal interface AdapterRequestFactory {
    fun create(
        placementId: String,
        uuid: String,
        loadResultNotifier: AdEventTracker,
        size: Banner.Size?,
        adType: AdType
    ): WaterfallLoader
}
