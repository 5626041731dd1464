/*
 * Converts each partner into a NetworkStatus, keeping the input order and size. A version found in
 * the provider's map under the partner's classname is used first. Otherwise the VERSION_NAME field
 * of BuildConfig in the partner class's package is read by reflection, and any failure there
 * yields MissingAdapter.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.infrastructure.providers.AdapterVersionProvider
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusMapperService
import kotlinx.coroutines.withContext

internal class ReflectionNetworkStatusMapperService(
    private val adapterVersionsProvider: AdapterVersionProvider,
    private val coroutineDispatchers: CoroutineDispatchers
) : NetworkStatusMapperService {

    override suspend fun toNetworksStatus(networks: List<Partner>): List<NetworkStatus> = withContext(coroutineDispatchers.io) {
        // The version map is fetched once per call and shared by all partners.
        toNetworkStatus(networks, adapterVersionsProvider.getAdapterVersions())
    }

    private fun toNetworkStatus(networks: List<Partner>, adapterVersions: Map<String, String>): List<NetworkStatus> {
        return networks.map { network ->
            val versionName = adapterVersions[network.classname]
            if (versionName == null) {
                runCatching { // Fall back to the adapter's BuildConfig version
                    // For example, classname "x.y.Adapter" becomes "x.y", so "x.y.BuildConfig" is
                    // loaded. Only VERSION_NAME is tried here, with no ADAPTER_VERSION retry.
                    val basename = network.classname.substringBeforeLast(".")
                    val adapterClass = Class.forName("$basename.BuildConfig")
                    val adapterVersionConstant = adapterClass.getField("VERSION_NAME")
                    val adapterVersionName = adapterVersionConstant[null] as String
                    val adapterVersion = adapterVersionName.substringBeforeLast(".")
                    NetworkStatus.Successful(network.id, network.name, adapterVersion, adapterVersionName)
                }.getOrElse { NetworkStatus.MissingAdapter(network.id, network.name) }
            } else {
                NetworkStatus.Successful(network.id, network.name, versionName.substringBeforeLast("."), versionName)
            }
        }
    }
}
