package com.drabenex.android.xmediator.device_properties

import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty
import com.drabenex.android.xmediator.device_properties.domain.lowercaseName

/** The value of [property] in the collected properties, or [default] when it is missing or of another type. */
inline fun <reified T> Map<String, Any>.select(property: DeviceProperty, default: T): T =
    this[property.lowercaseName] as? T ?: default
