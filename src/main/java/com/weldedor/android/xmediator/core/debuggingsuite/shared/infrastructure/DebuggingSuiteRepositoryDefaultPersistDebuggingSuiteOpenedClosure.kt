/*
 * A suspend block that the repository launches to persist the opened flag. It reads the
 * repository's dataStore when it runs, so a store set after construction is still seen, and it
 * hands edit a transform built from the flag.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope

internal class DebuggingSuiteRepositoryDefaultPersistDebuggingSuiteOpenedClosure(
    private val repository: DebuggingSuiteRepositoryDefault,
    private val opened: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Nothing is persisted while no data store is available
        val store = repository.dataStore ?: return
        store.edit(DebuggingSuiteRepositoryDefaultPersistDebuggingSuiteOpenedClosure1x1(opened))
    }
}
