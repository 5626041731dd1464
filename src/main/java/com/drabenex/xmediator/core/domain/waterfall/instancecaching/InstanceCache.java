package com.drabenex.xmediator.core.domain.waterfall.instancecaching;

import com.drabenex.xmediator.core.domain.cache.CacheInfo;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableConfiguration;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceValue;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InstanceCache {
  @Nullable
  CacheableConfiguration findInstance(@NotNull InstanceValue instanceValue);

  @NotNull
  List<CacheInfo> getInstances();

  boolean addAll(@NotNull ArrayList arrayList);

  void setCpmFloor(@Nullable Float cpmFloor);
}
