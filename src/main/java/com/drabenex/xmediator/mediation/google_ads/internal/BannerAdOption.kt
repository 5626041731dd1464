package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.google.android.gms.ads.AdView

/** Caches a bid's banner by placement, so that it is requested once and shown once. */
internal class BannerAdOption {
    val cache = AdResultCache<CachedBannerAd>()

    companion object {
        val Default = BannerAdOption()
    }
}

internal data class CachedBannerAd(
    val adView: AdView,
    val response: BidderAdapterResponse,
)
