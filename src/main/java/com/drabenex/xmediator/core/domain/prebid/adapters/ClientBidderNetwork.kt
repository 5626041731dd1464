/*
 * A network that produces bidder adapters for client-side bidding, with one factory per format.
 * Banner takes its own configuration type, while interstitial and video share BidderConfiguration.
 * Each default answers UnsupportedType, so a network overrides only the formats it bids on.
 */
package com.drabenex.xmediator.core.domain.prebid.adapters

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration

interface ClientBidderNetwork : InitializableNetwork {

    suspend fun createBannerBidderAdapter(
        bannerBidderConfiguration: BannerBidderConfiguration,
    ): Either<AdapterLoadError, BidderAdapter> = error(AdapterLoadError.UnsupportedType)

    suspend fun createInterstitialBidderAdapter(
        bidderConfiguration: BidderConfiguration,
    ): Either<AdapterLoadError, BidderAdapter> = error(AdapterLoadError.UnsupportedType)

    suspend fun createVideoBidderAdapter(
        bidderConfiguration: BidderConfiguration,
    ): Either<AdapterLoadError, BidderAdapter> = error(AdapterLoadError.UnsupportedType)

}
