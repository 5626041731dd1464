/*
 * Loads a waterfall and returns either the HTTP error or the waterfall. It accepts two request
 * forms, a plain WaterfallRequest or a WaterfallRequestContext.
 */
package com.drabenex.xmediator.core.domain.waterfall

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequest
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequestContext
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall

internal interface WaterfallRepository {
    suspend fun load(adRequest: WaterfallRequest): Either<HttpError, Waterfall>

    /**
     * Both overloads are named load, so the argument's type decides which one a call reaches.
     */
    suspend fun load(waterfallRequest: WaterfallRequestContext): Either<HttpError, Waterfall>
}
