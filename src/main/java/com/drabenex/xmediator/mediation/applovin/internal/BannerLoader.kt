/*
 * Turns the banner's callback-driven load into a suspending call and keeps the formatted bid for
 * later reporting.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.wrapCallback
import kotlin.coroutines.coroutineContext

internal class BannerLoader(
    val maxBanner: BannerAdAdapter
) : AdLoader {

    /**
     * The load callback writes this only on success, so a failed load leaves any earlier value in
     * place.
     */
    var bidResult: MaxBidSuccess? = null

    override suspend fun loadAd(): Either<AdapterLoadError, MaxBidSuccess> {
        return wrapCallback(coroutineContext) { safeContinuation ->
            maxBanner.setupAndLoad(BannerLoadCallback(this, safeContinuation))
        }
    }
}
