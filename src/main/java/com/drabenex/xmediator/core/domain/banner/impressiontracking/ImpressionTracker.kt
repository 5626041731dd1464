package com.drabenex.xmediator.core.domain.banner.impressiontracking

interface ImpressionTracker {
    fun startTracking()

    fun stopTracking() {}

    fun setCallback(callback: (ImpressionResult) -> Unit)
}
