package com.drabenex.android.xmediator.device_properties

import android.app.Application
import com.drabenex.android.xmediator.device_properties.device.custom.CustomDeviceProperties
import com.drabenex.android.xmediator.device_properties.device.hardware.HardwareInfoProvider
import com.drabenex.android.xmediator.device_properties.device.lifecycle.LifecycleDeviceProperties
import com.drabenex.android.xmediator.device_properties.device.memory.MemoryDeviceProperties
import com.drabenex.android.xmediator.device_properties.device.network.CarrierInfoProvider
import com.drabenex.android.xmediator.device_properties.device.network.DelegatingNetworkInfoProvider
import com.drabenex.android.xmediator.device_properties.device.software.SoftwareInfoProvider
import com.drabenex.android.xmediator.device_properties.device.software.WebViewInfoProvider
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertyState
import com.drabenex.android.xmediator.device_properties.domain.InfoProvider
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * Keeps one instance of each device property provider. Providers are made from their class on first
 * use; [DevicePropertiesLoader] attaches the ones in [allProperties] to the application.
 */
object DeviceProperties {

    val baseProperties: List<KClass<out InfoProvider>> = listOf(
        SoftwareInfoProvider::class,
        CarrierInfoProvider::class,
        HardwareInfoProvider::class,
        DelegatingNetworkInfoProvider::class,
        MemoryDeviceProperties::class,
        LifecycleDeviceProperties::class,
        WebViewInfoProvider::class,
    )

    val customProperties: List<KClass<out InfoProvider>> = listOf(CustomDeviceProperties::class)

    /** The providers to attach when the SDK starts. */
    @Volatile
    var allProperties: List<KClass<out InfoProvider>> = baseProperties + customProperties

    private val providers = ConcurrentHashMap<KClass<out InfoProvider>, InfoProvider>()

    /** Properties the SDK sets itself (advertising id, ready networks...), reported by [CustomDeviceProperties]. */
    internal val custom = ConcurrentHashMap<String, Any>()

    fun updateProperties(vararg properties: Pair<String, Any>) {
        custom.putAll(properties)
    }

    /** Collects the properties of the given providers at the given level of detail. */
    fun collect(sources: List<KClass<out InfoProvider>>, infoLevel: DevicePropertyState): Map<String, Any> =
        sources.fold(emptyMap()) { properties, source ->
            properties + runCatching { provider(source).collect(infoLevel) }.getOrDefault(emptyMap())
        }

    internal fun attach(application: Application) {
        allProperties.forEach { source ->
            runCatching { provider(source).attach(application) }
        }
    }

    private fun provider(source: KClass<out InfoProvider>): InfoProvider =
        providers.getOrPut(source) { source.java.getDeclaredConstructor().newInstance() }
}
