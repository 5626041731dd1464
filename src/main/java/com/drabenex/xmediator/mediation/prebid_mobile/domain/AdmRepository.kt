/*
 * Contract for fetching ad markup by key, passing either an HTTP error or the markup string to a
 * callback.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.HttpError

interface AdmRepository {
    fun getAdm(admKey: String, callback: (Either<HttpError, String>) -> Unit)
}
