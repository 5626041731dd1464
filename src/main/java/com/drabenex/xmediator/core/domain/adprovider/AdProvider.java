package com.drabenex.xmediator.core.domain.adprovider;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdLoadData;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.FillResult;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableAdResult;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AdProvider {
    @Nullable
    Object requestAd(@NotNull AdLoadData adLoadData, @NotNull Continuation<? super Either<? extends FillResult, ? extends LoadableAdResult>> continuation);

    void reportError(@NotNull String placementName);
}
