/*
 * Reports impression results through a callback; stopTracking does nothing unless overridden.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking

interface ImpressionTracker {
    fun reset()

    fun stopTracking() {}

    fun setCallback(callback: (ImpressionResult) -> Unit)
}
