/*
 * When invoked on mutable preferences, stores the constructor's value under a string key built
 * from its key, overwriting any previous entry.
 */
package com.drabenex.xmediator.core.infrastructure.datastore

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

class SetStringPreferenceAction(private val key: String, private val value:String) {
    suspend operator fun invoke(mutablePreferences: MutablePreferences) {
        mutablePreferences[stringPreferencesKey(key)] = value
    }
}
