/*
 * The kinds of network connection a device can report, or unavailable.
 */
package com.drabenex.android.xmediator.device_properties.domain

enum class ConnectionState {
    WIFI,
    CELLULAR,
    ETHERNET,
    OTHER,
    UNAVAILABLE,
}
