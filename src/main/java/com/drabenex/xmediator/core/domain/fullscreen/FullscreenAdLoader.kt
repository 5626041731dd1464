/*
 * Turns a placement's ad request into something showable and keeps the provider's failure as it
 * is.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.adprovider.AdProvider
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.result.FillResult

/**
 * Requests the ad for a placement from its [AdProvider] and wraps the result to be shown.
 */
internal class FullscreenAdLoader(
    private val placementId: String,
    private val adProvider: AdProvider,
) : ShowableLoader {

    /**
     * A success becomes a new AdShowable, with default dispatchers, around the waterfall result.
     * An error carries its FillResult through unchanged, so a failed load produces no AdShowable.
     */
    override suspend fun load(customProperties: CustomProperties): Either<FillResult, AdShowable> =
        when (val result = adProvider.requestAd(AdLoadData(placementId, customProperties))) {
            is Either.Success -> Either.Success(AdShowable(result.value))
            is Either.Error -> Either.Error(result.error)
        }
}
