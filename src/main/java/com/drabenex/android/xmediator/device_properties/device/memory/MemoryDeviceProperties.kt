/*
 * Reports the app's heap use, heap limit and free share from the Java runtime, and, once attached,
 * the device's total, available and threshold memory from ActivityManager. Sizes are whole
 * megabytes, and the detail level is ignored.
 */
package com.drabenex.android.xmediator.device_properties.device.memory

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertyState
import com.drabenex.android.xmediator.device_properties.domain.InfoProvider
import com.drabenex.android.xmediator.device_properties.domain.lowercaseName

/** Device and app memory, in megabytes. */
class MemoryDeviceProperties : InfoProvider {

    private var activityManager: ActivityManager? = null

    override fun collect(infoLevel: DevicePropertyState): Map<String, Any> {
        val runtime = Runtime.getRuntime()
        val appMax = runtime.maxMemory()
        // Heap in use is the heap the runtime has allocated minus the free part of it.
        val appUsage = runtime.totalMemory() - runtime.freeMemory()
        // The free percentage is measured against the heap limit, not the allocated heap: 64 MB
        // used of a 256 MB limit gives (256 - 64) * 100 / 256 = 75.
        val app = mapOf(
            DeviceProperty.MEMORY_APP_USAGE.lowercaseName to appUsage.toMegabytes(),
            DeviceProperty.MEMORY_APP_MAX.lowercaseName to appMax.toMegabytes(),
            DeviceProperty.MEMORY_APP_FREE_PERCENTAGE.lowercaseName to ((appMax - appUsage) * 100 / appMax).toInt(),
        )
        // Without attach, or when the service is not an ActivityManager, only the heap values are
        // reported.
        val manager = activityManager ?: return app
        val memoryInfo = ActivityManager.MemoryInfo().also { manager.getMemoryInfo(it) }
        return app + mapOf(
            DeviceProperty.MEMORY_TOTAL.lowercaseName to memoryInfo.totalMem.toMegabytes(),
            DeviceProperty.MEMORY_FREE.lowercaseName to memoryInfo.availMem.toMegabytes(),
            DeviceProperty.MEMORY_THRESHOLD.lowercaseName to memoryInfo.threshold.toMegabytes(),
        )
    }

    override fun attach(application: Application) {
        activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    }

    /**
     * Integer division truncates: 1,572,864 bytes (1.5 MB) gives 1.
     */
    private fun Long.toMegabytes(): Int = (this / (1024 * 1024)).toInt()
}
