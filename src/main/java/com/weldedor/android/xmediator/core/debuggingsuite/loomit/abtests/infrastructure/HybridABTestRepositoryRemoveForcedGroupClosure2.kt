/*
 * An edit block that writes the given groups map, serialized to JSON with the repository's Gson
 * instance, as the stored forced groups.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.infrastructure

import androidx.datastore.preferences.core.MutablePreferences

internal class HybridABTestRepositoryRemoveForcedGroupClosure2(private val repository: HybridABTestRepository, private val groups: Map<*, *>) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // The whole stored value is replaced, so entries not in groups are dropped.
        preferences[HybridABTestRepository.FORCED_AB_TESTS_KEY] = repository.gson.toJson(groups)
    }
}
