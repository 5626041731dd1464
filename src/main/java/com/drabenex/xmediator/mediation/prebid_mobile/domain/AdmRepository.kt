package com.drabenex.xmediator.mediation.prebid_mobile.domain

import com.drabenex.xmediator.core.domain.core.Either

interface AdmRepository {
    fun getAdm(admKey: String, callback: (Either<String>) -> Unit)
}
