/*
 * Runs each repository call on the IO dispatcher so callers can use the main thread, and builds a
 * Debugging value from the forced groups.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.ABTest
import kotlinx.coroutines.withContext

internal class ABTestService(
    private val repository: ABTestRepository,
    private val dispatchers: CoroutineDispatchers,
) {

    suspend fun save(abTests: List<ABTest>) = withContext(dispatchers.io) {
        repository.save(abTests)
    }

    suspend fun getList(): List<ABTest> = withContext(dispatchers.io) {
        repository.list()
    }

    suspend fun getForcedGroups(): Map<String, String>? = withContext(dispatchers.io) {
        repository.getForcedGroups()
    }

    suspend fun getDefaultGroups(): Map<String, String>? = withContext(dispatchers.io) {
        repository.getDefaultGroups()
    }

    suspend fun forceGroup(id: Int, group: String) = withContext(dispatchers.io) {
        repository.saveForceGroup(id, group)
    }

    suspend fun unforceGroup(id: Int) = withContext(dispatchers.io) {
        repository.removeForcedGroup(id)
    }

    // The forced groups are the ones the server is asked to target
    suspend fun getDebugging(): Debugging {
        // Map keys are test ids stored as strings, and toInt throws on a key that is not a number.
        // A null or empty map gives an empty list.
        val targetedABs = getForcedGroups().orEmpty().map { (id, group) -> Debugging.TargetedAB(id.toInt(), group) }
        // excludeEps is true exactly when at least one group is forced; for example, {"7": "B"}
        // gives [TargetedAB(7, "B")] and true.
        return Debugging(targetedABs = targetedABs, excludeEps = targetedABs.isNotEmpty())
    }
}
