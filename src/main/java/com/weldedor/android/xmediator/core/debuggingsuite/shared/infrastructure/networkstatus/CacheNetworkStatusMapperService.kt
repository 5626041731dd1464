/*
 * Wraps another NetworkStatusMapperService with a one-entry cache. When the requested partners
 * match the previous request regardless of order, it returns the stored list. Otherwise it asks
 * the delegate, appends every provider's statuses, and stores both the result and the input.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusMapperService
import kotlinx.coroutines.withContext

internal class CacheNetworkStatusMapperService(
  private val delegateService: NetworkStatusMapperService,
  private val providers: List<NetworkStatusProvider>,
  private val dispatchers: CoroutineDispatchers,
) : NetworkStatusMapperService {

  /**
   * The last result and the partner list that produced it, replaced together in the same also
   * block.
   */
  private var cachedNetworksStatus: List<NetworkStatus> = listOf()
  private var savedNetworks: List<Partner> = listOf()

  override suspend fun toNetworksStatus(networks: List<Partner>): List<NetworkStatus> = withContext(dispatchers.io) {
    return@withContext if (networks.areSaved()) cachedNetworksStatus
    else {
      val providersNetworksStatus = providers.map { it.provideFor(networks) }.flatten()
      return@withContext delegateService.toNetworksStatus(networks).plus(
        providersNetworksStatus,
      ).also {
        cachedNetworksStatus = it
        savedNetworks = networks
      }
    }
  }

  private fun List<Partner>.areSaved(): Boolean {
    if (savedNetworks.size != size) return false

    // Compares the lists ignoring order but counting duplicates, using Partner equality. Each
    // saved partner must remove one equal entry from a copy of this list. For example, [A,B,A]
    // matches saved [A,A,B], but [A,B,B] does not.
    val mutableSavedNetworks = toMutableList()
    savedNetworks.forEach {
      if (!mutableSavedNetworks.remove(it)) return false
    }
    return true
  }
}
