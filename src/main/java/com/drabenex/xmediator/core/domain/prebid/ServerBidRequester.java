package com.drabenex.xmediator.core.domain.prebid;

import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ServerBidRequester {
	@Nullable
	Object requestBid(@NotNull ServerBidderNetwork bidderAdapter);
}
