/*
 * Requests an ad for the given load data, returning an Either of a fill result or a loadable ad
 * result, and reports errors by placement name.
 */
package com.drabenex.xmediator.core.domain.adprovider

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.result.FillResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableAdResult

internal interface AdProvider {
    suspend fun requestAd(adLoadData: AdLoadData): Either<FillResult, LoadableAdResult>

    fun reportError(placementName: String)
}
