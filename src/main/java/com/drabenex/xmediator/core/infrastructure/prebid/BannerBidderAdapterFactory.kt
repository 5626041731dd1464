package com.drabenex.xmediator.core.infrastructure.prebid

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.prebid.ClientBidRequester
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.BidContinuation

internal class BannerBidderAdapterFactory(private val size: Banner.Size) : ClientBidRequester<ClientBidderNetwork.BannerBidderAdapterInterface?> {

    override fun requestBid(
        network: ClientBidderNetwork,
        slot: BidSlot,
        configuration: ConsentConfiguration,
        bidContinuation: BidContinuation
    ): ClientBidderNetwork.BannerBidderAdapterInterface? {
        return network.createBannerBidderAdapter(
            BannerBidderConfiguration(slot, configuration, BannerSize.from(size)),
            bidContinuation
        )
    }
}
