/*
 * Contract for a suspending step that takes and returns a Device.
 */
package com.drabenex.xmediator.core.domain.consent

import com.drabenex.xmediator.core.domain.tracking.Device

interface ConsentEventTracker {
    suspend fun track(device: Device): Device
}
