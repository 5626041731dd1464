/*
 * Reads the cached remote-config JSON string from the preferences DataStore. It returns null when
 * nothing has been stored under the key.
 */
package com.drabenex.xmediator.core.infrastructure.datastore

import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal class ReadCacheData(private val store: RemoteConfigDataStore) {

   suspend operator fun invoke(): String? {
       // firstOrNull reads one current snapshot and does not keep observing later writes.
       return store.dataStore.data
           .map { preferences -> preferences[RemoteConfigDataStore.remoteConfigKey] }
           .firstOrNull()
    }

}
