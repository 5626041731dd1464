package com.drabenex.xmediator.core.domain.waterfall.entities.result;

import org.jetbrains.annotations.NotNull;

public interface AdResult {
  @NotNull
  InternalLoadResult getMetadata();
}
