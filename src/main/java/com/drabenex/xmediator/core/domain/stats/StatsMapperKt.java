package com.drabenex.xmediator.core.domain.stats;

import java.util.Map;

import com.drabenex.xmediator.core.infrastructure.room.WaterfallNetwork;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class StatsMapperKt {
  public static final Map<String, Object> toStatsMap(WaterfallNetwork waterfallNetwork) {
    return MapsKt.mapOf(TuplesKt.to("network", waterfallNetwork.network), TuplesKt.to("cpm", Float.valueOf(waterfallNetwork.ecpm)));
  }
}
