/*
 * Ranks instances by priority and eCPM, built either from the configured values or, after a
 * successful load, from the resolved eCPM.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo

data class InstanceValue(
    val ecpm: Float,
    val priority: Int,
) : Comparable<InstanceValue> {
    override fun compareTo(other: InstanceValue): Int {
        // Negated so that a smaller priority number compares greater: priority 1 beats priority 2
        // whatever the eCPM, and only equal priorities fall back to eCPM.
        val thisPriority = -priority.compareTo(other.priority)
        val thisEcpm = ecpm.compareTo(other.ecpm)
        return when {
            thisPriority != 0 -> thisPriority
            else -> thisEcpm
        }
    }
}

internal fun WaterfallInstanceResolutionInfo.toInstanceValue(): InstanceValue =
    InstanceValue(adapterConfiguration.ecpm, adapterConfiguration.priority)

internal fun LoadOutcome.LoadSuccess.toInstanceValue(): InstanceValue =
    InstanceValue(resolveEcpm(), resolutionInfo.adapterConfiguration.priority)
