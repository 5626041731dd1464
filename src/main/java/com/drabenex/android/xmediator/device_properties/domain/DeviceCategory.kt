package com.drabenex.android.xmediator.device_properties.domain

/** Properties the SDK sets itself, reported by the custom properties provider. */
enum class DeviceCategory {
    ADS_IFA,
    NETWORK_READY,
    ROUND_TRIP_LATENCY,
    SESSION_ID,
}
