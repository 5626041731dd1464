/*
 * Chain link that succeeds when custom_targeting holds a bid_adm_url string, and wraps that value
 * in BidAdmUrl with the current logTag.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain

import com.drabenex.xmediator.mediation.prebid_mobile.infrastructure.BidAdmUrl

internal class AdmUrlLoadParams : LoadParamsSuccess() {

    override val targetKey = "bid_adm_url"

    override fun getBidAdm(bidAdm: String): BidAdmUrl {
        return BidAdmUrl(bidAdm, logTag)
    }
}
