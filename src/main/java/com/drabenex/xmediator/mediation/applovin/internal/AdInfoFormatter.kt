package com.drabenex.xmediator.mediation.applovin.internal

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.applovin.XMediatorMaxMediationNetwork

internal object AdInfoFormatter {

    // A bid without revenue is only accepted when the adapter_max_accept_no_ecpm flag is set.
    fun toBidSuccess(ad: MaxAd): Either<AdapterLoadError, MaxBidSuccess> {
        val ecpm = ecpm(ad)
        return if (ecpm > 0f || XMediatorMaxMediationNetwork.acceptNoEcpm) {
            success(MaxBidSuccess(ecpm, ad.networkName, ad.creativeId))
        } else {
            error(AdapterLoadError.RequestFailed(errorName = "NO_ECPM", reason = "Ad loaded without revenue"))
        }
    }
}

/** The ecpm of a MAX ad: its revenue per impression (USD) per thousand impressions. */
internal fun ecpm(ad: MaxAd): Float = (ad.revenue * 1000).toFloat()

internal fun MaxAd.describeAdInfo(): String =
    "{network: $networkName, creativeId: $creativeId, ecpm: ${ecpm(this)}}"

internal fun MaxError.describeError(): String =
    "{code: $code, message: $message, mediatedNetworkErrorMessage: $mediatedNetworkErrorMessage}"
