/*
 * Turns each Preferences snapshot from the source flow into a map of mediation network mappings.
 * It decodes the JSON under the store's mappings key with the store's Gson into
 * MediationNetworkMappingSerializable values, then converts each into a MediationNetworkMapping.
 * Each successful load is logged at debug level. When decoding fails, a warning is logged and
 * nothing is emitted for that snapshot.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import androidx.datastore.preferences.core.Preferences
import com.drabenex.xmediator.core.domain.initialization.entities.MediationNetworkMapping
import com.drabenex.xmediator.core.domain.initialization.utils.initTag
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappingsFlow(
    private val flow: Flow<Preferences>,
    private val store: MediationMappingsStore,
) : Flow<Map<String, MediationNetworkMapping>> {
    override suspend fun collect(collector: FlowCollector<Map<String, MediationNetworkMapping>>) {
        flow.collect {
            val mappings = try {
                // A missing key decodes as an empty object, so collectors get an empty map rather
                // than nothing.
                val json = it[store.mappingsKey] ?: "{}"
                val raw = store.gson.fromJson<Any>(json, MappingsTypeToken().type) as Map<String, MediationNetworkMappingSerializable>
                raw.mapValues { entry -> MediationNetworkMapping(entry.value.name, entry.value.networks) }
                    .also { loaded -> XMediatorLogger.debug(Category.initTag, LoadedMappingsLog(loaded)) }
            } catch (exception: Throwable) {
                // The try wraps parsing, the cast and the mapping, so any Throwable from them ends
                // up here.
                XMediatorLogger.warning(Category.initTag, LoadMappingsFailureLog(exception))
                null
            }

            // Unreadable stored mappings are skipped instead of being emitted
            if (mappings != null) {
                collector.emit(mappings)
            }
        }
    }
}
