/*
 * Stores A/B tests, plus maps of group names keyed by string test ids for forced and default
 * groups. Writes suspend; reads do not.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.ABTest

interface ABTestRepository {
    suspend fun save(abTests: List<ABTest>)

    fun list(): List<ABTest>

    suspend fun saveForceGroup(id: Int, group: String)

    fun getForcedGroups(): Map<String, String>?

    suspend fun removeForcedGroup(id: Int)

    fun getDefaultGroups(): Map<String, String>?
}
