/*
 * Wraps a Loadable as a no-argument Kotlin function that destroys it, so the destroy can be handed
 * to a runner such as runOnMainThread.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions;

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DestroyLoadableAction implements Function0 {
  public final Loadable loadable;

  public DestroyLoadableAction(Loadable loadable) {
    this.loadable = loadable;
  }

  @Override
  public final Object invoke() {
    this.loadable.destroy();
    return Unit.INSTANCE;
  }
}
