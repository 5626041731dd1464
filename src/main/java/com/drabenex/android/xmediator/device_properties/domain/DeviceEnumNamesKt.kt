package com.drabenex.android.xmediator.device_properties.domain

import java.util.Locale

fun DeviceCategory.lowercaseName() = name.lowercase(Locale.US)

fun DeviceProperty.lowercaseName() = name.lowercase(Locale.US)
