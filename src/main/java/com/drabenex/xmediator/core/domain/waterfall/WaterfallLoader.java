package com.drabenex.xmediator.core.domain.waterfall;

import com.drabenex.xmediator.core.domain.adprovider.waterfall.TimedAdRequestLambda;
import com.drabenex.xmediator.core.domain.adprovider.waterfall.TimedWaterfallRequestLambda;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequest;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequestContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface WaterfallLoader {
  @Nullable
  Object load(@NotNull WaterfallRequestContext waterfallRequestContext, @NotNull TimedAdRequestLambda timedAdRequestLambda);

  @Nullable
  Object load(@NotNull WaterfallRequest waterfallRequest, @NotNull TimedWaterfallRequestLambda timedWaterfallRequestLambda);
}
