/*
 * Keeps the mediation-name mappings in the shared MediationNamesStore.mediationNames and mirrors
 * them to a MediationMappingsStore. updateMappings replaces the in-memory map and persists it only
 * when the cache toggle is on. restoreMappings reloads the persisted map into memory, and cleanAll
 * empties both. Lookups read memory only, so until restoreMappings or updateMappings has run,
 * getMediationNetworkMapping returns mappings with no networks.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.initialization.entities.MediationNetworkMapping
import com.drabenex.xmediator.core.domain.initialization.utils.initTag
import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdNetworkType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class MediationNetworkMappingService(private val dataStoreRepository: MediationMappingsStore) {

    suspend fun updateMappings(mappings: Map<String, MediationNetworkMapping>) {
        // The message is passed as a lambda, so the mappings are formatted only if the logger
        // invokes it.
        XMediatorLogger.debug(Category.initTag, { updateLogMessage(mappings) })
        MediationNamesStore.mediationNames = mappings
        // Memory is replaced whatever the toggle says, so lookups see new mappings even when
        // persistence is off.
        if (XMediatorToggles.mediationNameMappingsCacheEnabled) {
            dataStoreRepository.saveMappings(mappings)
        }
    }

    /**
     * Overwrites whatever is in memory, including mappings set earlier by updateMappings, with the
     * stored ones.
     */
    suspend fun restoreMappings() {
        val mappings = dataStoreRepository.loadMappings()
        MediationNamesStore.mediationNames = mappings
        XMediatorLogger.debug(Category.initTag, { restoreLogMessage(mappings) })
    }

    // The mapping of an instance's mediation, or one with no networks when none was received
    fun getMediationNetworkMapping(mediationKey: AdNetworkType): MediationNetworkMapping =
        MediationNamesStore.mediationNames[mediationKey.name]
            ?: MediationNetworkMapping(name = mediationKey.name, networks = emptyMap())

    /**
     * Unlike updateMappings, clearing the store does not depend on the cache toggle.
     */
    suspend fun cleanAll() {
        XMediatorLogger.debug(Category.initTag, { cleanAllLogMessage() })
        MediationNamesStore.mediationNames = mapOf()
        dataStoreRepository.cleanAll()
    }

    private fun updateLogMessage(mappings: Map<String, MediationNetworkMapping>) =
        "MediationNetworkMappingService#updateMappings: ${mappings}"

    private fun restoreLogMessage(mappings: Map<String, MediationNetworkMapping>) =
        "MediationNetworkMappingService#restoreMappings: ${mappings}"

    private fun cleanAllLogMessage() =
        "MediationNetworkMappingService#cleanAll"

}
