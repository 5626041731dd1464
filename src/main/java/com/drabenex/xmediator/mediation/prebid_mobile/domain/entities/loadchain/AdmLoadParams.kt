/*
 * Chain link that succeeds when custom_targeting holds a bid_adm string, and wraps that markup in
 * BidAdmFixed with the current logTag.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain

import com.drabenex.xmediator.mediation.prebid_mobile.infrastructure.BidAdmFixed

internal class AdmLoadParams : LoadParamsSuccess() {

    override val targetKey = "bid_adm"

    override fun getBidAdm(bidAdm: String): BidAdmFixed {
        return BidAdmFixed(bidAdm, logTag)
    }
}
