package com.drabenex.xmediator.mediation.prebid_mobile.domain

import com.drabenex.xmediator.core.domain.core.Either

interface BidAdm {
    fun getAdm(callback: (Either<String>) -> Unit)
}
