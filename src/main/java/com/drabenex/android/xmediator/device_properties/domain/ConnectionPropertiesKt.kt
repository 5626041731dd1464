/*
 * Builds a one-entry map that keys the connection type property to the state's name in lowercase.
 */
package com.drabenex.android.xmediator.device_properties.domain

import java.util.Locale

fun ConnectionState.toConnectionTypeMap(): Map<String, String> {
    return mapOf(DeviceProperty.CONNECTION_TYPE.lowercaseName to this.name.lowercase(Locale.US))
}
