package com.drabenex.xmediator.core.domain.fullscreen

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.result.FillResult

/**
 * Loads an ad that a fullscreen ad can show.
 */
internal interface ShowableLoader {
    suspend fun load(customProperties: CustomProperties): Either<FillResult, AdShowable>
}
