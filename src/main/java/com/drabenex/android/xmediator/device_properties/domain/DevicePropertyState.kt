package com.drabenex.android.xmediator.device_properties.domain

/** How much detail a provider reports; each level adds to the ones before it. */
enum class DevicePropertyState {
    UNSET,
    LOW,
    MEDIUM,
    HIGH,
}
