/*
 * Reports the device brand, model and hardware name from Build, and, once an application is
 * attached, the display height, width, density and orientation. The detail level is ignored, and
 * the keys are the lowercaseName of DeviceProperty entries.
 */
package com.drabenex.android.xmediator.device_properties.device.hardware

import android.app.Application
import android.content.res.Configuration
import android.os.Build
import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertyState
import com.drabenex.android.xmediator.device_properties.domain.InfoProvider
import com.drabenex.android.xmediator.device_properties.domain.lowercaseName

class HardwareInfoProvider : InfoProvider {

    private var application: Application? = null

    override fun collect(infoLevel: DevicePropertyState): Map<String, Any> {
        // orEmpty turns a null Build field into an empty string, so the map never holds null.
        val base = mapOf(
            DeviceProperty.HARDWARE_BRAND.lowercaseName to Build.BRAND.orEmpty(),
            DeviceProperty.HARDWARE_MODEL.lowercaseName to Build.MODEL.orEmpty(),
            DeviceProperty.HARDWARE_HWD.lowercaseName to Build.HARDWARE.orEmpty(),
        )
        // Before attach there are no resources, so only the three Build values are reported.
        val resources = application?.resources ?: return base
        val metrics = resources.displayMetrics
        // Any orientation other than landscape, including an undefined one, is reported as
        // portrait.
        val orientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            "landscape"
        } else {
            "portrait"
        }
        return base + mapOf(
            DeviceProperty.HARDWARE_PIXELS_HEIGHT.lowercaseName to metrics.heightPixels,
            DeviceProperty.HARDWARE_PIXELS_WIDTH.lowercaseName to metrics.widthPixels,
            DeviceProperty.HARDWARE_DENSITY_DPI.lowercaseName to metrics.densityDpi,
            DeviceProperty.HARDWARE_ORIENTATION.lowercaseName to orientation,
        )
    }

    override fun attach(application: Application) {
        this.application = application
    }
}
