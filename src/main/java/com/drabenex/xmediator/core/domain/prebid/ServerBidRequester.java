/*
 * Contract for obtaining a server bidder adapter from a given ServerBidderNetwork, with failure
 * returned as a value.
 */
package com.drabenex.xmediator.core.domain.prebid;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter;
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork;

import org.jetbrains.annotations.NotNull;

public interface ServerBidRequester {
	/**
	 * Failure comes back as the AdapterLoadError side of the Either, and the Either itself is
	 * annotated non-null.
	 */
	@NotNull
	Either<AdapterLoadError, ServerBidderAdapter> requestBid(@NotNull ServerBidderNetwork bidderAdapter);
}
