/*
 * Strips one device field before tracking when consent marks the user as child-directed. The
 * latest consent snapshot is loaded on every call, and either a rebuilt Device or the original
 * instance is returned.
 */
package com.drabenex.xmediator.core.infrastructure.providers

import com.drabenex.xmediator.core.domain.consent.ConsentEventTracker
import com.drabenex.xmediator.core.domain.consent.ConsentSnapshotLoader
import com.drabenex.xmediator.core.domain.tracking.Device

internal class ChildDirectedTrackingProvider(private val consentRepository: ConsentSnapshotLoader) :
    ConsentEventTracker {

    override suspend fun track(device: Device): Device {

        val consent = consentRepository.loadSnapshot()

        // Only an explicit true triggers this, so false and null both keep the device unchanged.
        return if(consent.consentInformation.isChildDirected == true){
            // Every argument is copied positionally except the one between ppi and xifa, which is
            // replaced with an empty string. A change to Device's constructor order would shift
            // this.
            Device(
                device.country,
                device.carrier,
                device.ua,
                device.deviceType,
                device.orientation,
                device.make,
                device.model,
                device.os,
                device.osv,
                device.osvr,
                device.hwv,
                device.h,
                device.w,
                device.ppi,
                "",
                device.xifa,
                device.connectionType,
                device.memoryTotal,
                device.memoryFree,
                device.memoryThreshold,
                device.language,
                device.webViewPackage,
                device.webViewVersion
            )
        }else{
            device
        }
    }
}
