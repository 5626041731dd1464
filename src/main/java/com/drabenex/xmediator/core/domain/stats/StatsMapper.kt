/*
 * Turns a waterfall network into a two-entry map, with its network under "network" and its ecpm
 * under "cpm".
 */
package com.drabenex.xmediator.core.domain.stats

import com.drabenex.xmediator.core.infrastructure.room.WaterfallNetwork

internal fun WaterfallNetwork.toStatsMap(): Map<String, Any> = mapOf("network" to network, "cpm" to ecpm)
