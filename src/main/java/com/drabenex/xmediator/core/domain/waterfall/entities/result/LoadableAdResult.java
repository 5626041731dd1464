package com.drabenex.xmediator.core.domain.waterfall.entities.result;

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;

import org.jetbrains.annotations.NotNull;

public interface LoadableAdResult extends AdResult {
  @NotNull
  Loadable getPrimaryLoadable();

  @NotNull
  Loadable getSecondaryLoadable();
}
