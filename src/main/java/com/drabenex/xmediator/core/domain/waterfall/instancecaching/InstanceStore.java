package com.drabenex.xmediator.core.domain.waterfall.instancecaching;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InstanceStore {
  @Nullable
  ArrayList getInstances();

  void setInstances(@NotNull ArrayList arrayList);
}
