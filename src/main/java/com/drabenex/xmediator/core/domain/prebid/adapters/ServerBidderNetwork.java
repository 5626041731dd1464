/*
 * An initializable network that can build server bidder adapters for banner, interstitial and
 * video formats. Each factory method has a default that returns an UnsupportedType error, so an
 * implementation overrides only the formats it supports.
 */
package com.drabenex.xmediator.core.domain.prebid.adapters;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;

import org.jetbrains.annotations.NotNull;

public interface ServerBidderNetwork extends InitializableNetwork {

    @NotNull
    default Either<AdapterLoadError, ServerBidderAdapter> createBannerServerBidderAdapter() {
        // Wraps the shared UnsupportedType singleton in a new Either.Error on every call, and the
        // interstitial and video defaults below do the same.
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }

    @NotNull
    default Either<AdapterLoadError, ServerBidderAdapter> createInterstitialServerBidderAdapter() {
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }

    @NotNull
    default Either<AdapterLoadError, ServerBidderAdapter> createVideoServerBidderAdapter() {
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }

}
