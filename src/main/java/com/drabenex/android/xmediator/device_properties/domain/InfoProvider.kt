package com.drabenex.android.xmediator.device_properties.domain

import android.app.Application

/** A source of device properties, keyed by their lowercased [DeviceProperty] or [DeviceCategory] name. */
interface InfoProvider {
    fun collect(infoLevel: DevicePropertyState): Map<String, Any>

    fun attach(application: Application)
}
