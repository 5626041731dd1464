/*
 * Provider that reports the properties set through DeviceProperties.updateProperties, whatever
 * detail level is asked for; it takes nothing from the application.
 */
package com.drabenex.android.xmediator.device_properties.device.custom

import android.app.Application
import com.drabenex.android.xmediator.device_properties.DeviceProperties
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertyState
import com.drabenex.android.xmediator.device_properties.domain.InfoProvider

/** Reports the properties the SDK set through [DeviceProperties.updateProperties]. */
class CustomDeviceProperties : InfoProvider {

    /**
     * toMap returns a snapshot, so later updates do not change a map that was already handed out.
     */
    override fun collect(infoLevel: DevicePropertyState): Map<String, Any> = DeviceProperties.custom.toMap()

    override fun attach(application: Application) = Unit
}
