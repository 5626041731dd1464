package com.drabenex.xmediator.core.infrastructure.providers

import com.drabenex.android.xmediator.device_properties.DeviceProperties
import com.drabenex.android.xmediator.device_properties.DevicePropertiesSelector
import com.drabenex.android.xmediator.device_properties.device.custom.CustomDeviceProperties
import com.drabenex.android.xmediator.device_properties.device.lifecycle.LifecycleDeviceProperties
import com.drabenex.android.xmediator.device_properties.device.memory.MemoryDeviceProperties
import com.drabenex.android.xmediator.device_properties.device.software.WebViewInfoProvider
import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertyState
import com.drabenex.xmediator.core.domain.stats.StatsRepository
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AppStatus
import com.drabenex.xmediator.core.domain.waterfall.entities.request.RequestProvider

internal class WaterfallRequestFactory(private val stats: StatsRepository) : RequestProvider {

    override fun get(): AppStatus {
        val readyPartners = stats.partnerNames()

        val sources = listOf(
            MemoryDeviceProperties::class,
            LifecycleDeviceProperties::class,
            CustomDeviceProperties::class,
            WebViewInfoProvider::class
        )

        val properties = DeviceProperties.collectProperties(sources, DevicePropertyState.UNSET)

        // Missing properties fall back to the given default value
        return AppStatus(
            lifecycleAppVisibility = DevicePropertiesSelector.select(properties, DeviceProperty.LIFECYCLE_APP_VISIBILITY, "") as String,
            readyPartners = readyPartners.takeIf { it.isNotEmpty() },
            memoryAppUsage = DevicePropertiesSelector.select(properties, DeviceProperty.MEMORY_APP_USAGE, null) as Int?,
            memoryAppFree = DevicePropertiesSelector.select(properties, DeviceProperty.MEMORY_APP_FREE_PERCENTAGE, null) as Int?,
            memoryAppMax = DevicePropertiesSelector.select(properties, DeviceProperty.MEMORY_APP_MAX, null) as Int?
        )
    }
}
