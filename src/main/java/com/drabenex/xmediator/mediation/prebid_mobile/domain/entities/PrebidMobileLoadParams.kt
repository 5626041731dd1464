/*
 * Carries per-load settings: the markup source, whether the ad is rewarded, a VAST strategy string
 * and a test flag.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.prebid_mobile.domain.BidAdm
import com.drabenex.xmediator.mediation.prebid_mobile.infrastructure.LoadParamsResolver

internal class PrebidMobileLoadParams(val bidAdm: BidAdm, val isRewarded: Boolean, val vastStrategy: String, private val test: Boolean) {
    companion object {
        fun createFrom(
            map: Map<String, Any?>?,
            isRewarded: Boolean = false,
            logTag: String
        ): Either<AdapterLoadError, PrebidMobileLoadParams> {
            // Parsing is handed to LoadParamsResolver, which returns either a load error or the
            // built params. isRewarded is false unless the caller passes it.
            return LoadParamsResolver.resolve(map, isRewarded, logTag)
        }
    }
}
