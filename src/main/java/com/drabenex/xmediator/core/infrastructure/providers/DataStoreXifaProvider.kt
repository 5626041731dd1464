/*
 * Keeps one generated identifier under the "xifa" preference key in a DataStore. flushAll reads it
 * through XifaFlow and generates one with the UUID factory only when it is absent, then persists
 * it. flush deletes the key, so the next flushAll produces and stores a different value.
 */
package com.drabenex.xmediator.core.infrastructure.providers

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.domain.tracking.PendingEventsFlusher
import java.util.UUID
import kotlinx.coroutines.flow.firstOrNull

internal class DataStoreXifaProvider(
    private val dataStore: DataStore<Preferences>,
    private val uuidGenerator: UuidFactory = UuidFactory { generateUuid() }
) : PendingEventsFlusher {

    override suspend fun flush() {
        dataStore.edit { entity ->
            entity.remove(xifaKey)
        }
    }

    // Returns the stored xifa, creating and persisting a new one when none is stored yet.
    override suspend fun flushAll(): String {
        val xifa = XifaFlow(dataStore.data)
            .firstOrNull()

        // firstOrNull takes only the first snapshot; null here means the key is unset or the data
        // flow emitted nothing.
        if (xifa != null) return xifa

        val newXifa = uuidGenerator.create()
        dataStore.edit { entity ->
            entity[xifaKey] = newXifa
        }

        return newXifa
    }

    fun interface UuidFactory {
        fun create(): String
    }

    internal companion object {
        val xifaKey: Preferences.Key<String> = stringPreferencesKey(name = "xifa")

        fun generateUuid(): String = UUID.randomUUID().toString()
    }
}
