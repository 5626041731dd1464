package com.drabenex.xmediator.core.domain.waterfall.actions;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class WaterfallLogCategory {
  @NotNull
  public static final String category = Category.constructor_impl("WATERFALL");
}
