/*
 * Keeps A/B tests in an in-memory list and stores two JSON maps, keyed by test id as a string, in
 * DataStore Preferences: default groups and forced groups. save() reads both maps once, then for
 * each test may write its user group into the default map and puts the test into the list by id.
 * Forced groups are added and removed on their own. The two getters block on the first DataStore
 * value and return null when the key is missing or its JSON fails to parse.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.infrastructure

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import com.google.gson.Gson
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.ABTest

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * Hybrid in-memory + DataStore-Preferences-backed implementation of [ABTestRepository].
 *
 * - AB tests -> kept in an in-memory list
 * - default groups -> JSON map of test id to user group saved in the DataStore
 * - forced groups -> JSON map of test id to group saved in the DataStore
 */
internal class HybridABTestRepository(
    private val dataStore: DataStore<Preferences>,
) : ABTestRepository {
    /**
     * Lives only as long as this instance; list() returns a copy, so callers can't change it.
     */
    private val cachedTests: MutableList<ABTest> = mutableListOf()
    internal val gson = Gson()

    override fun list(): List<ABTest> {
        return cachedTests.toList()
    }

    override suspend fun save(abTest: List<ABTest>) {
        // Read once before the loop, so default groups written earlier in the same batch are not
        // seen when later tests are checked.
        val forcedGroups = getForcedGroups()
        val defaultGroups = getDefaultGroups()

        abTest.forEach { test ->
            updateDefaultGroup(test, forcedGroups, defaultGroups)

            // Keep the in-memory cache in sync
            val existingIndex = cachedTests.indexOfFirst { it.id == test.id }
            // A known id is replaced in place, keeping its position; if an id appears twice in one
            // batch, the later test wins.
            if (existingIndex != -1) {
                cachedTests[existingIndex] = test
            } else {
                cachedTests.add(test)
            }
        }
    }

    // Stores the test's group as default unless it already has both a default and a forced group
    internal suspend fun updateDefaultGroup(
        abTest: ABTest,
        forcedGroups: Map<String, String>?,
        defaultGroups: Map<String, String>?,
    ) {
        val testId = abTest.id.toString()
        // The write is skipped only when the id is in both maps. Example: test 7 with default "A"
        // and forced "B" is left alone, but with only a default its default is overwritten. A null
        // map counts as not containing the id.
        val shouldSavePermanently = defaultGroups?.containsKey(testId) != true || forcedGroups?.containsKey(testId) != true
        if (shouldSavePermanently) saveDefaultGroup(abTest)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getDefaultGroups(): Map<String, String>? {
        // runBlocking holds the calling thread until DataStore emits.
        val value = runBlocking { dataStore.data.map { it[DEFAULT_AB_TESTS_KEY] }.firstOrNull() } ?: return null
        return try {
            gson.fromJson(value, Map::class.java) as Map<String, String>
        } catch (e: Exception) {
            null
        }
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun saveForceGroup(
        testId: Int,
        groupName: String,
    ) {
        try {
            dataStore.edit {
                // A missing or unparsable stored value becomes an empty map, so it is replaced
                // instead of stopping the write; an existing entry for testId is overwritten.
                val current = runCatching { gson.fromJson(it[FORCED_AB_TESTS_KEY], Map::class.java) as Map<String, String>? }.getOrNull().orEmpty()
                it[FORCED_AB_TESTS_KEY] =
                    gson.toJson(
                        current + (testId.toString() to groupName),
                    )
            }
        } catch (e: Exception) {
            // do nothing
        }
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun removeForcedGroup(testId: Int) {
        try {
            val currentForced = dataStore.data.map { it[FORCED_AB_TESTS_KEY] }.firstOrNull()
            // With no forced key, fromJson gets null and returns null, the cast to a non-null Map
            // throws, and the catch leaves the store unchanged.
            val forcedMap = gson.fromJson(currentForced, Map::class.java) as Map<String, String>

            dataStore.edit {
                it[FORCED_AB_TESTS_KEY] =
                    gson.toJson(
                        forcedMap.filterKeys { key -> key != testId.toString() },
                    )
            }
        } catch (e: Exception) {
            e.message
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getForcedGroups(): Map<String, String>? {
        val value = runBlocking { dataStore.data.map { it[FORCED_AB_TESTS_KEY] }.firstOrNull() } ?: return null
        return try {
            gson.fromJson(value, Map::class.java) as Map<String, String>
        } catch (e: Exception) {
            null
        }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun saveDefaultGroup(abTest: ABTest) {
        try {
            dataStore.edit {
                // Same merge as in saveForceGroup, but values are read as Any? and the new entry
                // maps the id to abTest.userGroup.
                val current = runCatching { gson.fromJson(it[DEFAULT_AB_TESTS_KEY], Map::class.java) as Map<String, Any?>? }.getOrNull().orEmpty()
                it[DEFAULT_AB_TESTS_KEY] =
                    gson.toJson(
                        current + (abTest.id.toString() to abTest.userGroup),
                    )
            }
        } catch (e: Exception) {
            // do nothing
        }
    }

    companion object {
        val DEFAULT_AB_TESTS_KEY = stringPreferencesKey("defaultABTests")
        val FORCED_AB_TESTS_KEY = stringPreferencesKey("forcedABTests")
    }
}
