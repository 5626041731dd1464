/*
 * Callback contract for a waterfall load, in which onStarted and onFailed take a LoadFailure
 * outcome and onResult takes a LoadSuccess and returns a nullable Unit.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions;

import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface WaterfallResultListener {
  void onFailed(@NotNull LoadOutcome.LoadFailure loadFailure);

  void onStarted(@NotNull LoadOutcome.LoadFailure loadFailure);

  @Nullable
  Unit onResult(@NotNull LoadOutcome.LoadSuccess success);
}
