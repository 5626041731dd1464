package com.drabenex.xmediator.core.domain.prebid;

import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration;
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot;
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork;
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.BidContinuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ClientBidRequester {
	@Nullable
	Object requestBid(
			@NotNull ClientBidderNetwork clientBidderNetwork,
			@NotNull BidSlot slot,
			@NotNull ConsentConfiguration consentConfiguration,
			@NotNull BidContinuation bidContinuation);
}
