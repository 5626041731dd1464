package com.drabenex.android.xmediator.device_properties

import android.app.Application

/** Attaches the device property providers to the application; creating it does the work. */
class DevicePropertiesLoader(application: Application) {
    init {
        DeviceProperties.attach(application)
    }
}
