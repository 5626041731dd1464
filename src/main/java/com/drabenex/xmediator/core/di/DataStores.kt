/*
 * Declares two Preferences DataStores as Context extension properties, each backed by its own file
 * named by the constants below. The preferencesDataStore delegate keeps a single store per file
 * for the process, and the waterfall store is visible only inside this module.
 */
package com.drabenex.xmediator.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import com.drabenex.xmediator.core.domain.initialization.utils.initTag
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * These names must stay distinct, since two active DataStores on the same file in one process
 * conflict.
 */
private const val XMEDIATOR_PREF_NAME = "xmediator_datastore"
private const val WATERFALL_PREF_NAME = "xmediator_waterfall_datastore"

// On corrupted files, both stores log the error and start over with empty preferences.
val Context.xMediatorDataStore: DataStore<Preferences> by preferencesDataStore(
    name = XMEDIATOR_PREF_NAME,
    corruptionHandler = ReplaceFileCorruptionHandler {
        XMediatorLogger.error(Category.initTag) { "Preference $XMEDIATOR_PREF_NAME corrupted, replace with empty preferences. Error: ${it.message}" }
        // The returned empty preferences replace the corrupt contents, so stored values are lost
        // but reads go on instead of failing.
        emptyPreferences()
    }
)
internal val Context.waterfallDataStore: DataStore<Preferences> by preferencesDataStore(
    name = WATERFALL_PREF_NAME,
    corruptionHandler = ReplaceFileCorruptionHandler {
        XMediatorLogger.error(Category.initTag) { "Preference $WATERFALL_PREF_NAME corrupted, replace with empty preferences. Error: ${it.message}" }
        emptyPreferences()
    }
)
