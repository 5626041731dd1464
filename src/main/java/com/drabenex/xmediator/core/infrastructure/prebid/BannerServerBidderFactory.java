/*
 * Server-bid strategy for banner ads: given a network, it asks that network for its banner
 * server-bidder adapter and passes back whatever Either the network returns.
 */
package com.drabenex.xmediator.core.infrastructure.prebid;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter;
import com.drabenex.xmediator.core.domain.prebid.ServerBidRequester;
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork;

import org.jetbrains.annotations.NotNull;

public final class BannerServerBidderFactory implements ServerBidRequester {

    /**
     * Nothing is checked or wrapped here, so the adapter or the AdapterLoadError comes straight
     * from the network.
     */
    @NotNull
    @Override
    public final Either<AdapterLoadError, ServerBidderAdapter> requestBid(@NotNull final ServerBidderNetwork network) {

        return network.createBannerServerBidderAdapter();
    }
}
