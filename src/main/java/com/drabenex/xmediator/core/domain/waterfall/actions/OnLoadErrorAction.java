/*
 * Handles a load error for one loadable by detaching its listener and then scheduling its
 * destruction through the loader's main-thread runner.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions;

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OnLoadErrorAction implements Function1 {
  public final Loadable loadable;
  public final AdapterLoader waterfall;

  public OnLoadErrorAction(Loadable loadable, AdapterLoader adapterLoader) {
    this.loadable = loadable;
    this.waterfall = adapterLoader;
  }

  // Detaches the load listener and destroys the loadable on the main thread.
  @Override
  public final Object invoke(Object obj) {
    Throwable error = (Throwable) obj;

    // The listener is cleared before destroy is only queued, so the loadable no longer holds this
    // listener while the destroy waits to run.
    this.loadable.setLoadListener(null);
    this.waterfall.runOnMainThread.invoke(new DestroyLoadableAction(this.loadable));
    return Unit.INSTANCE;
  }
}
