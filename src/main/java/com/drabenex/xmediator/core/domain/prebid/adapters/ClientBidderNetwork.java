package com.drabenex.xmediator.core.domain.prebid.adapters;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration;
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ClientBidderNetwork extends InitializableNetwork {

    @Nullable
    default Object createBannerBidderAdapter(
            @NotNull BannerBidderConfiguration bannerBidderConfiguration,
            @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends BidderAdapter>> continuation) {
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }

    @Nullable
    default Object createInterstitialBidderAdapter(
            @NotNull BidderConfiguration bidderConfiguration,
            @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends BidderAdapter>> continuation) {
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }

    @Nullable
    default Object createVideoBidderAdapter(
            @NotNull BidderConfiguration bidderConfiguration,
            @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends BidderAdapter>> continuation) {
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }

}
