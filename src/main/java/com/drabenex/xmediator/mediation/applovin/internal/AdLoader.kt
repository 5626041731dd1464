/*
 * Common contract for loaders that suspend until either a bid result or a load error arrives.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal interface AdLoader {

    suspend fun loadAd(): Either<AdapterLoadError, MaxBidSuccess>
}
