/*
 * Declares a suspending contract for ads: resolving one from load data, fetching one for a type
 * config, and running work for a placement id.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.result.FillResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableAdResult

internal interface AdRepositoryService {
    /**
     * The result is an Either of a FillResult and a LoadableAdResult, so callers handle both
     * sides.
     */
    suspend fun resolveAd(adLoadData: AdLoadData): Either<FillResult, LoadableAdResult>

    /**
     * The declared type is Any?, so callers must cast the value and handle null themselves.
     */
    suspend fun fetchAd(
        config: AdTypeConfig
    ): Any?

    suspend fun runForPlacement(placementId: String)
}
