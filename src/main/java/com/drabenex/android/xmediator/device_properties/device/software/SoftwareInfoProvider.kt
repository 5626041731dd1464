/*
 * Builds a map of OS version, user agent and locale details, adding more Build.VERSION fields as
 * the requested level rises. attach stores the application and reads the default WebView user
 * agent once. Before attach, the user agent, country and language are empty strings. Extras are
 * gated by the enum ordinal of the level.
 */
package com.drabenex.android.xmediator.device_properties.device.software

import android.app.Application
import android.os.Build
import android.webkit.WebSettings
import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertyState
import com.drabenex.android.xmediator.device_properties.domain.InfoProvider
import com.drabenex.android.xmediator.device_properties.domain.lowercaseName

class SoftwareInfoProvider : InfoProvider {

    private val defaultInfoLevel = DevicePropertyState.LOW
    private var application: Application? = null
    private var userAgent: String? = null

    override fun collect(infoLevel: DevicePropertyState): Map<String, Any> {
        // UNSET falls back to LOW; any other level is used as given.
        val level = infoLevel.takeIf { it != DevicePropertyState.UNSET } ?: defaultInfoLevel

        val base = mapOf(
            DeviceProperty.SOFTWARE_OS_VERSION.lowercaseName to Build.VERSION.RELEASE,
            DeviceProperty.SOFTWARE_OS_VERSION_RELEASE.lowercaseName to Build.VERSION.RELEASE,
            DeviceProperty.SOFTWARE_USER_AGENT.lowercaseName to (userAgent ?: ""),
            DeviceProperty.SOFTWARE_COUNTRY.lowercaseName to (application?.resources?.configuration?.locales?.get(0)?.country.orEmpty()),
            DeviceProperty.SOFTWARE_LANGUAGE.lowercaseName to (application?.resources?.configuration?.locales?.get(0)?.language.orEmpty()),
        )

        // Extra details are added by the ordinal position of the info level
        val description = buildMap {
            // Tied to the declaration order of DevicePropertyState, so reordering its constants
            // changes which fields are sent.
            if (level.ordinal >= 2) {
                put(DeviceProperty.SOFTWARE_OS_VERSION_SECURITY_PATCH.lowercaseName, Build.VERSION.SECURITY_PATCH)
                put(DeviceProperty.SOFTWARE_OS_VERSION_INCREMENTAL.lowercaseName, Build.VERSION.INCREMENTAL)
            }
        }

        val extendedDescription = buildMap {
            // A level at ordinal 3 or above also passes the check above, so it receives all four
            // extra fields.
            if (level.ordinal >= 3) {
                put(DeviceProperty.SOFTWARE_OS_VERSION_CODENAME.lowercaseName, Build.VERSION.CODENAME)
                put(DeviceProperty.SOFTWARE_OS_VERSION_PREVIEW_SDK_INT.lowercaseName, Build.VERSION.PREVIEW_SDK_INT.toString())
            }
        }

        // The three maps use distinct keys, so + simply unions them.
        return base + description + extendedDescription
    }

    override fun attach(application: Application) {
        this.application = application
        userAgent =
            try {
                // Any exception here leaves an empty user agent instead of failing attach.
                WebSettings.getDefaultUserAgent(application)
            } catch (e: Exception) {
                ""
            }
    }
}
