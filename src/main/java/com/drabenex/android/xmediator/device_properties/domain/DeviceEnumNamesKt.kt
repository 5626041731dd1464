/*
 * Lowercase names of device enums, using the US locale so the result does not depend on the
 * device's language.
 */
package com.drabenex.android.xmediator.device_properties.domain

import java.util.Locale

val DeviceCategory.lowercaseName get() = name.lowercase(Locale.US)

val DeviceProperty.lowercaseName get() = name.lowercase(Locale.US)
