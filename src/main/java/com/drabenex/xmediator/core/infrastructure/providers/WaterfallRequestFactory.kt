/*
 * Builds the app-status part of a waterfall request from two inputs: the network names in the
 * stats repository and a fresh read of memory, lifecycle, custom and WebView device properties.
 * Values are gathered anew on each get call, nothing is cached between calls, and each property
 * that cannot be read is replaced by the default given with it.
 */
package com.drabenex.xmediator.core.infrastructure.providers

import com.drabenex.android.xmediator.device_properties.DeviceProperties
import com.drabenex.android.xmediator.device_properties.select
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
        // An empty list becomes null in the result, so a repository with no networks sends no
        // readyPartners field rather than an empty list.
        val readyPartners = stats.networkNames()

        // Only these four sources are queried, so a property from any other source selected below
        // would always take its default.
        val sources = listOf(
            MemoryDeviceProperties::class,
            LifecycleDeviceProperties::class,
            CustomDeviceProperties::class,
            WebViewInfoProvider::class
        )

        // DevicePropertyState.UNSET is passed straight to DeviceProperties.collect, and how it is
        // treated is decided there.
        val properties = DeviceProperties.collect(sources, DevicePropertyState.UNSET)

        // Missing properties fall back to the given default value
        return AppStatus(
            lifecycleAppVisibility = properties.select(DeviceProperty.LIFECYCLE_APP_VISIBILITY, ""),
            readyPartners = readyPartners.takeIf { it.isNotEmpty() },
            memoryAppUsage = properties.select<Int?>(DeviceProperty.MEMORY_APP_USAGE, null),
            memoryAppFree = properties.select<Int?>(DeviceProperty.MEMORY_APP_FREE_PERCENTAGE, null),
            memoryAppMax = properties.select<Int?>(DeviceProperty.MEMORY_APP_MAX, null)
        )
    }
}
