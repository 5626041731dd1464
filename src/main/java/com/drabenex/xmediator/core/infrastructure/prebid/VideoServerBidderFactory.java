package com.drabenex.xmediator.core.infrastructure.prebid;

import com.drabenex.xmediator.core.domain.prebid.ServerBidRequester;
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VideoServerBidderFactory implements ServerBidRequester {

    @Nullable
    @Override
    public final Object requestBid(@NotNull final ServerBidderNetwork network) {

        return network.createVideoServerBidderAdapter();
    }
}
