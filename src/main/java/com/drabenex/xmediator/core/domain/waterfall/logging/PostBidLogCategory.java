package com.drabenex.xmediator.core.domain.waterfall.logging;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class PostBidLogCategory {
  @NotNull
  public static final String category = Category.constructor_impl("POSTBID");
}
