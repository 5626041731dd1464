package com.unity3d.ads.core.data.manager

import com.unity3d.ads.core.domain.scar.GmaEventData
import com.unity3d.scar.adapter.common.GMAEvent

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits every event, the terminal one included, before returning false, so the close or show error
 * still reaches downstream.
 */
internal class AndroidScarManagerShowClosure2 : suspend (FlowCollector<GmaEventData>, GmaEventData) -> Boolean {
    override suspend fun invoke(collector: FlowCollector<GmaEventData>, data: GmaEventData): Boolean {
        // Collect all of the ad event data
        collector.emit(data)

        // Keep collecting until the ad is closed or fails to show
        return data.gmaEvent !in arrayOf(
            GMAEvent.AD_CLOSED,
            GMAEvent.NO_AD_ERROR,
            GMAEvent.INTERSTITIAL_SHOW_ERROR,
            GMAEvent.REWARDED_SHOW_ERROR,
        )
    }
}
