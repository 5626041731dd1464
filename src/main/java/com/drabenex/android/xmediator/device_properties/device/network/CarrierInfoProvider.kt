/*
 * Reports the mobile network operator name under the carrier key, reading it from the system
 * telephony service only while the carrier toggle is on. attach must run first to obtain the
 * service. If the toggle is off, the service is missing, or attach never ran, collect reports an
 * empty string.
 */
package com.drabenex.android.xmediator.device_properties.device.network

import android.app.Application
import android.content.Context
import android.telephony.TelephonyManager
import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertyState
import com.drabenex.android.xmediator.device_properties.domain.InfoProvider
import com.drabenex.android.xmediator.device_properties.domain.lowercaseName
import com.drabenex.xmediator.core.utils.XMediatorToggles

class CarrierInfoProvider : InfoProvider {

    var telephonyManager: TelephonyManager? = null

    override fun collect(infoLevel: DevicePropertyState): Map<String, Any> {
        // The toggle is checked again here, so switching it off after attach stops reporting even
        // though the manager is kept.
        val value = if (XMediatorToggles.carrierInfoEnabled) telephonyManager?.networkOperatorName else null
        return mapOf(DeviceProperty.CARRIER.lowercaseName to value.orEmpty())
    }

    override fun attach(application: Application) {
        if (XMediatorToggles.carrierInfoEnabled) {
            // The as? cast yields null instead of throwing when the service is absent or of
            // another type.
            telephonyManager = application.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        }
    }
}
