/*
 * Source of ad markup that passes either a load error or the markup string to a callback.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

interface BidAdm {
    fun getAdm(callback: (Either<AdapterLoadError, String>) -> Unit)
}
