/*
 * Builds the Device description for requests from properties that a fixed set of providers
 * collect, reading each with a fallback default. Screen size decides phone or tablet, and the xifa
 * comes from the injected flusher. The assembled Device then passes through the consent tracker,
 * whose return value is what fetch gives back.
 */
package com.drabenex.xmediator.core.infrastructure.providers

import com.drabenex.android.xmediator.device_properties.DeviceProperties
import com.drabenex.android.xmediator.device_properties.device.custom.CustomDeviceProperties
import com.drabenex.android.xmediator.device_properties.device.hardware.HardwareInfoProvider
import com.drabenex.android.xmediator.device_properties.device.memory.MemoryDeviceProperties
import com.drabenex.android.xmediator.device_properties.device.network.CarrierInfoProvider
import com.drabenex.android.xmediator.device_properties.device.network.DelegatingNetworkInfoProvider
import com.drabenex.android.xmediator.device_properties.device.software.SoftwareInfoProvider
import com.drabenex.android.xmediator.device_properties.device.software.WebViewInfoProvider
import com.drabenex.android.xmediator.device_properties.domain.DeviceCategory.ADS_IFA
import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty.*
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertyState
import com.drabenex.android.xmediator.device_properties.domain.lowercaseName
import com.drabenex.android.xmediator.device_properties.select
import com.drabenex.xmediator.core.domain.consent.ConsentEventTracker
import com.drabenex.xmediator.core.domain.tracking.Device
import com.drabenex.xmediator.core.domain.tracking.PendingEventsFlusher
import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeferredValueSource
import kotlin.math.pow
import kotlin.math.sqrt

internal class DeviceInfoRequestProcessor(
    private val xifaProvider: PendingEventsFlusher,
    private val childDirectedClearProcessor: ConsentEventTracker
) : DeferredValueSource {

    override suspend fun fetch(): Device {
        // The resulting map is read below by property key, mostly through select but directly for
        // ADS_IFA.
        val deviceProperties = DeviceProperties.collect(
            listOf(
                SoftwareInfoProvider::class,
                CarrierInfoProvider::class,
                HardwareInfoProvider::class,
                DelegatingNetworkInfoProvider::class,
                MemoryDeviceProperties::class,
                CustomDeviceProperties::class,
                WebViewInfoProvider::class
            ),
            DevicePropertyState.UNSET
        )
        // Zero is the fallback for dimensions and density, and these values feed the diagonal
        // calculation below.
        val height = deviceProperties.select<Int>(HARDWARE_PIXELS_HEIGHT, 0)
        val width = deviceProperties.select<Int>(HARDWARE_PIXELS_WIDTH, 0)
        val ppi = deviceProperties.select<Int>(HARDWARE_DENSITY_DPI, 0)
        val country = deviceProperties.select<String>(SOFTWARE_COUNTRY, "")
        val userAgent = deviceProperties.select<String>(SOFTWARE_USER_AGENT, "")
        // Screen diagonal in inches; 7 inches or more counts as a tablet.
        val diagonal = sqrt((height / ppi.toDouble()).pow(2.0) + (width / ppi.toDouble()).pow(2.0))
        // Example: 2400 by 1080 pixels at 420 dpi gives 5.71 and 2.57 inches, a diagonal near
        // 6.27, so the result is phone. With ppi 0, any non-zero side divides to Infinity and
        // yields tablet. All zeros give NaN, which fails the comparison and yields phone.
        val deviceType = if (diagonal >= 7) {
            "tablet"
        } else {
            "phone"
        }
        // The type is inferred from the String default.
        val orientation = deviceProperties.select(HARDWARE_ORIENTATION, "portrait")
        val make = deviceProperties.select<String>(HARDWARE_BRAND, "")
        val model = deviceProperties.select<String>(HARDWARE_MODEL, "")
        // OS version fields fall back to "0" rather than to an empty string.
        val osVersion = deviceProperties.select<String>(SOFTWARE_OS_VERSION, "0")
        val osVersionRelease = deviceProperties.select<String>(SOFTWARE_OS_VERSION_RELEASE, "0")
        val hardwareVersion = deviceProperties.select<String>(HARDWARE_HWD, "")
        // ADS_IFA is read from the map without select. An absent key gives an empty string, and
        // the found value is cast to String, so a stored non-String value would throw here.
        val adsIfa = (if (deviceProperties.containsKey(ADS_IFA.lowercaseName)) deviceProperties[ADS_IFA.lowercaseName] else "") as String
        // This suspends on the flusher. With DataStoreXifaProvider it returns the stored id or
        // creates and persists one on first use.
        val xifa = xifaProvider.flushAll()

        val connectionType = deviceProperties.select<String>(CONNECTION_TYPE, "")
        // -1 marks memory figures that could not be read.
        val memoryTotal = deviceProperties.select<Int>(MEMORY_TOTAL, -1)
        val memoryFree = deviceProperties.select<Int>(MEMORY_FREE, -1)
        val memoryThreshold = deviceProperties.select<Int>(MEMORY_THRESHOLD, -1)
        val language = deviceProperties.select<String>(SOFTWARE_LANGUAGE, "")
        val carrier = deviceProperties.select<String>(CARRIER, "")

        // Web view fields stay null when unknown, unlike the empty-string defaults above.
        val webViewPackageName = deviceProperties.select<String?>(WEB_VIEW_PACKAGE_NAME, null)
        val webViewPackageVersion = deviceProperties.select<String?>(WEB_VIEW_PACKAGE_VERSION, null)

        val device = Device(
            country = country,
            carrier = carrier,
            ua = userAgent,
            deviceType = deviceType,
            orientation = orientation,
            make = make,
            model = model,
            os = "android",
            osv = osVersion,
            osvr = osVersionRelease,
            hwv = hardwareVersion,
            h = height,
            w = width,
            ppi = ppi,
            ifa = adsIfa,
            xifa = xifa,
            connectionType = connectionType,
            memoryTotal = memoryTotal,
            memoryFree = memoryFree,
            memoryThreshold = memoryThreshold,
            language = language,
            webViewPackage = webViewPackageName,
            webViewVersion = webViewPackageVersion
        )
        // The tracker receives the complete Device and its result is returned, so it can hand back
        // a changed copy.
        return childDirectedClearProcessor.track(device)
    }
}
