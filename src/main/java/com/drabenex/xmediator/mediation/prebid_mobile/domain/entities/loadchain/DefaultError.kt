/*
 * Catch-all error link: its rule always matches, so it always reports InvalidConfiguration and
 * never reads nextCreator.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class DefaultError : LoadParamsError() {

    override fun sendError(): AdapterLoadError.InvalidConfiguration = AdapterLoadError.InvalidConfiguration

    override fun isValidRule(params: Map<String, Any>?): Boolean = true
}
