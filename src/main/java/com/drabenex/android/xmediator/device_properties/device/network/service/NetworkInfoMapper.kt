/*
 * Maps a NetworkInfo to a ConnectionState, then turns that state into the connection type property
 * through toConnectionTypeMap.
 */
package com.drabenex.android.xmediator.device_properties.device.network.service

import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.drabenex.android.xmediator.device_properties.domain.ConnectionState
import com.drabenex.android.xmediator.device_properties.domain.toConnectionTypeMap

/** Maps the active network to the connection type property. */
internal object NetworkInfoMapper {
    @Suppress("DEPRECATION")
    fun map(networkInfo: NetworkInfo?): Map<String, Any> {
        // A null or unconnected network is UNAVAILABLE before its type is checked; a connected
        // type other than Wi-Fi, mobile or Ethernet becomes OTHER.
        val state = when {
            networkInfo == null || !networkInfo.isConnected -> ConnectionState.UNAVAILABLE
            networkInfo.type == ConnectivityManager.TYPE_WIFI -> ConnectionState.WIFI
            networkInfo.type == ConnectivityManager.TYPE_MOBILE -> ConnectionState.CELLULAR
            networkInfo.type == ConnectivityManager.TYPE_ETHERNET -> ConnectionState.ETHERNET
            else -> ConnectionState.OTHER
        }
        return state.toConnectionTypeMap()
    }
}
