package com.drabenex.xmediator.core.domain.waterfall.entities.result

data class InstanceValue(
    val ecpm: Float,
    val priority: Int,
) : Comparable<InstanceValue> {
    override fun compareTo(other: InstanceValue): Int {
        val thisPriority = -priority.compareTo(other.priority)
        val thisEcpm = ecpm.compareTo(other.ecpm)
        return when {
            thisPriority != 0 -> thisPriority
            else -> thisEcpm
        }
    }
}
