package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.initialization.utils.InitTag
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class MediationNetworkMappingService(private val dataStoreRepository: MediationMappingsStore) {

    suspend fun updateMappings(mappings: Map<String, Mapping>) {
        XMediatorLogger.debug(Category.InitTag, { updateLogMessage(mappings) })
        MediationNamesStore.mediationNames = mappings
        if (XMediatorToggles.mediationNameMappingsCacheEnabled) {
            dataStoreRepository.saveMappings(mappings)
        }
    }

    suspend fun restoreMappings() {
        val mappings = dataStoreRepository.loadMappings()
        MediationNamesStore.mediationNames = mappings
        XMediatorLogger.debug(Category.InitTag, { restoreLogMessage(mappings) })
    }

    suspend fun cleanAll() {
        XMediatorLogger.debug(Category.InitTag, { cleanAllLogMessage() })
        MediationNamesStore.mediationNames = mapOf()
        dataStoreRepository.cleanAll()
    }

    private fun updateLogMessage(mappings: Map<String, Mapping>) =
        "MediationNetworkMappingService#updateMappings: ${mappings}"

    private fun restoreLogMessage(mappings: Map<String, Mapping>) =
        "MediationNetworkMappingService#restoreMappings: ${mappings}"

    private fun cleanAllLogMessage() =
        "MediationNetworkMappingService#cleanAll"

}
