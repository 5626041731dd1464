/*
 * Forwards both InfoProvider calls unchanged to a ConnectivityInfoProvider it creates itself, so
 * its results are whatever that provider has cached.
 */
package com.drabenex.android.xmediator.device_properties.device.network

import android.app.Application
import com.drabenex.android.xmediator.device_properties.device.network.service.ConnectivityInfoProvider
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertyState
import com.drabenex.android.xmediator.device_properties.domain.InfoProvider

internal class DelegatingNetworkInfoProvider : InfoProvider {

    /**
     * Each instance owns its own delegate, so attach must be forwarded here for the delegate's
     * cache ever to change.
     */
    val delegate: InfoProvider = ConnectivityInfoProvider()

    override fun collect(infoLevel: DevicePropertyState): Map<String, Any> {
        return delegate.collect(infoLevel)
    }

    override fun attach(application: Application) {
        delegate.attach(application)
    }
}
