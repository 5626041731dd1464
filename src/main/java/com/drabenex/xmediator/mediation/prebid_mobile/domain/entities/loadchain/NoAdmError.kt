/*
 * Error link that returns RequestFailed(100100) when custom_targeting is missing or not a map, or
 * lacks either the bid_adm or the bid_adm_url entry.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class NoAdmError : LoadParamsError() {
    override fun sendError(): AdapterLoadError = AdapterLoadError.RequestFailed(100100)

    override fun isValidRule(params: Map<String, Any>?): Boolean {
        val customTarget: Map<String, Any>? = params?.get("custom_targeting") as? Map<String, Any>
        return (customTarget == null)
                || (customTarget["bid_adm"] as String?) == null
                || customTarget["bid_adm_url"] == null
    }
}
