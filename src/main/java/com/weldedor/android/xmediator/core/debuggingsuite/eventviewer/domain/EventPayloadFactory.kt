/*
 * Creates EventPayload objects for one fixed placement and ad type, so callers pass only the parts
 * that belong to a single event.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.fullscreen.ShowDetails
import com.drabenex.xmediator.core.domain.initialization.InitializationConfig
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult

internal class EventPayloadFactory(
    private val placementId: String,
    private val adType: AdType,
    private val sessionParamsRepository: InitializationConfig,
) {
    /**
     * All three arguments default to null, so a caller can set only the one that applies; nothing
     * stops a call from passing several or none.
     */
    fun build(
        loadResult: InternalLoadResult? = null,
        showDetails: ShowDetails? = null,
        error: HttpError? = null,
    ): EventPayload {
        return EventPayload(
            sessionId = sessionParamsRepository.appId,
            placementId = placementId,
            adType = adType,
            loadResult = loadResult,
            showDetails = showDetails,
            httpError = error,
        )
    }
}
