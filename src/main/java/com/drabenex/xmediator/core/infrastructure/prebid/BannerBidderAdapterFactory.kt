/*
 * Builds a banner bidder adapter for a client bid request. The banner size fixed at construction
 * is converted with BannerSize.from and bundled with the slot and consent configuration into a
 * BannerBidderConfiguration. The network creates the adapter, and its Either result, error or
 * adapter, is returned as is.
 */
package com.drabenex.xmediator.core.infrastructure.prebid

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.ClientBidRequester
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration

/**
 * One instance always requests the same banner size, so each banner size needs its own factory.
 */
internal class BannerBidderAdapterFactory(private val size: Banner.Size) : ClientBidRequester {

    override suspend fun requestBid(
        network: ClientBidderNetwork,
        slot: BidSlot,
        configuration: ConsentConfiguration
    ): Either<AdapterLoadError, BidderAdapter> {
        return network.createBannerBidderAdapter(
            BannerBidderConfiguration(slot, configuration, BannerSize.from(size))
        )
    }
}
