/*
 * Contract for one link in a chain that turns mediated ad params into PrebidMobileLoadParams or an
 * AdapterLoadError; a link that cannot decide hands the same arguments to the next link.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.PrebidMobileLoadParams

internal interface LoadParamsChain {

    fun create(
        mediatedAdParams: Map<String, Any>?,
        isDebugEnabled: Boolean,
        logTag: String
    ): Either<AdapterLoadError, PrebidMobileLoadParams>
}
