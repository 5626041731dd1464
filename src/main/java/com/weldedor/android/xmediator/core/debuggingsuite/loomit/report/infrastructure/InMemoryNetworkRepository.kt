/*
 * Holds networks in an in-memory list, where save updates or adds by id and both reads return
 * name-sorted copies.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.infrastructure

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Network

class InMemoryNetworkRepository : NetworkRepository {
    private val networks = mutableListOf<Network>()

    override fun list(): List<Network> =
        networks.sortedBy { it.name.lowercase() }.toList()

    /**
     * Sorting ignores case, so "admob" comes before "Bidder"; ids with no saved network are simply
     * absent from the result.
     */
    override fun listById(ids: List<String>): List<Network> =
        networks.filter { ids.contains(it.id) }.sortedBy { it.name.lowercase() }.toList()

    /**
     * An entry with a known id is replaced in place, otherwise appended; if one call holds the
     * same id twice, the later network is kept.
     */
    override fun save(networks: List<Network>) {
        networks.forEach { network ->
            val savedIndex = this.networks.indexOfFirst { it.id == network.id }
            if (savedIndex != -1) {
                this.networks[savedIndex] = network
            } else {
                this.networks.add(network)
            }
        }
    }
}
