package com.drabenex.xmediator.core.domain.waterfall.actions;

import android.os.Handler;
import android.os.Looper;

import com.drabenex.xmediator.core.utils.logging.Category;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class AdapterLoaderHelper {
  @NotNull
  public static final String category = Category.constructor_impl("ADAPTER-LOADER");

  public static final void runOnMainThread(Function0 action) {
    new Handler(Looper.getMainLooper()).post(() -> runAction(action));
  }

  public static final void runAction(Function0 action) {
    action.invoke();
  }
}
