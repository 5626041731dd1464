/*
 * Prepares device properties when the feature toggle allows it. It first combines the property
 * lists, then builds the loader on a background dispatcher, then starts the advertising id fetch
 * in a separate coroutine.
 */
package com.drabenex.xmediator.core.domain.initialization

import android.app.Activity
import android.app.Application
import com.drabenex.android.xmediator.device_properties.DeviceProperties
import com.drabenex.android.xmediator.device_properties.DevicePropertiesLoader
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class DeviceInitLauncher(
    private val activity: Activity,
    private val initializer: XMediatorInitializer,
) {

    suspend fun launch(
        scope: CoroutineScope,
    ) {
        // When the toggle is off, the property list is not rebuilt, the loader is not created and
        // the advertising id is not fetched.
        if (!XMediatorToggles.devicePropertiesEnabled) return

        val application = activity.applicationContext as Application
        // Base properties followed by the custom property
        DeviceProperties.allProperties = DeviceProperties.baseProperties.toMutableList() + DeviceProperties.customProperties
        // launch suspends until the loader has been constructed.
        withContext(Dispatchers.Default) {
            DevicePropertiesLoader(application)
        }

        // This call does not wait for the fetch, so launch returns first.
        scope.launch { with(XMediatorInitializer) { activity.fetchAdvertisingId() } }
    }
}
