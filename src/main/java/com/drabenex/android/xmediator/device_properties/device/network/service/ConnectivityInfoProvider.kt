/*
 * Keeps the latest connection details in a cached map that a default-network callback overwrites
 * and collect returns as is, ignoring the requested level. attach obtains the ConnectivityManager
 * and registers the callback. Until the system first calls it, collect returns the initial
 * UNAVAILABLE connection type. A capability change replaces the map with mapped active-network
 * info plus bandwidth in kbps, and losing the network replaces it with the UNAVAILABLE map.
 */
package com.drabenex.android.xmediator.device_properties.device.network.service

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.drabenex.android.xmediator.device_properties.domain.ConnectionState
import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertyState
import com.drabenex.android.xmediator.device_properties.domain.InfoProvider
import com.drabenex.android.xmediator.device_properties.domain.lowercaseName
import com.drabenex.android.xmediator.device_properties.domain.toConnectionTypeMap

internal class ConnectivityInfoProvider : InfoProvider {

    /**
     * Accessed before attach, this throws; the callback only uses it after registration in attach.
     */
    private lateinit var connectivityManager: ConnectivityManager

    /**
     * lazy defers reading infoUpdater until first use in attach, after the init block below has
     * assigned it.
     */
    private val networkCallback: ConnectivityManager.NetworkCallback by lazy {
        ConnectivityCallback(infoUpdater)
    }

    /**
     * Each update replaces the whole map rather than merging, so after onLost the bandwidth keys
     * are gone.
     */
    private var latestInfo: Map<String, Any> = mapOf(DeviceProperty.CONNECTION_TYPE.lowercaseName to "UNAVAILABLE")

    private val infoUpdater: (map: Map<String, Any>) -> Unit

    init {
        infoUpdater = { map ->
            latestInfo = map
        }
    }

    override fun collect(infoLevel: DevicePropertyState): Map<String, Any> {
        return latestInfo
    }

    override fun attach(application: Application) {
        connectivityManager =
            application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    inner class ConnectivityCallback(
        private val map: (Map<String, Any>) -> Unit
    ) : ConnectivityManager.NetworkCallback() {

        @Suppress("DEPRECATION")
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            val info = mapOf(
                DeviceProperty.DOWNSTREAM.lowercaseName to capabilities.linkDownstreamBandwidthKbps,
                DeviceProperty.UPSTREAM.lowercaseName to capabilities.linkUpstreamBandwidthKbps
            )
            // Keys from the right side of + win, so bandwidth values override any same-named keys
            // from the mapper. The active network is read from the manager, not from the network
            // passed in.
            map(NetworkInfoMapper.map(connectivityManager.activeNetworkInfo) + info)
        }

        override fun onLost(network: Network) {
            map(ConnectionState.UNAVAILABLE.toConnectionTypeMap())
        }
    }
}
