/*
 * Reports one property, whether the app process is in the foreground, read from
 * ProcessLifecycleOwner on each collect call; neither the detail level nor the application is
 * used.
 */
package com.drabenex.android.xmediator.device_properties.device.lifecycle

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertyState
import com.drabenex.android.xmediator.device_properties.domain.InfoProvider
import com.drabenex.android.xmediator.device_properties.domain.lowercaseName

/** Whether the app is in the foreground (resumed) or in the background. */
class LifecycleDeviceProperties : InfoProvider {

    override fun collect(infoLevel: DevicePropertyState): Map<String, Any> {
        // Only RESUMED counts as foreground, so a process lifecycle that has only reached STARTED
        // is reported as background.
        val isForeground = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        return mapOf(
            DeviceProperty.LIFECYCLE_APP_VISIBILITY.lowercaseName to if (isForeground) "foreground" else "background"
        )
    }

    override fun attach(application: Application) = Unit
}
