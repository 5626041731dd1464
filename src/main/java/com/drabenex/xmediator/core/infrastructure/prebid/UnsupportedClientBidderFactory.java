package com.drabenex.xmediator.core.infrastructure.prebid;

import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.prebid.ClientBidRequester;
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork;
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.BidContinuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UnsupportedClientBidderFactory implements ClientBidRequester {

    @Nullable
    @Override
    public final Object requestBid(@NotNull final ClientBidderNetwork network, @NotNull final BidSlot bidSlot, @NotNull final ConsentConfiguration configuration, @NotNull final BidContinuation bidContinuation) {

        return new Either.Error(AdapterLoadError.UnsupportedType.INSTANCE);
    }
}
