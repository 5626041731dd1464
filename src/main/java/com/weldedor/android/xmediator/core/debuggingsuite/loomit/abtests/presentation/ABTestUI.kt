/*
 * Display model of one A/B test holding its groups, with expanded as the only mutable field,
 * defaulting to false.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation

data class ABTestUI(
    val id: Int,
    val name: String,
    val userGroup: String,
    val defaultUserGroup: String,
    val groups: List<ABGroupUI>,
    var expanded: Boolean = false
) {
    /**
     * Returns false when the group list is empty.
     */
    fun hasForcedGroup(): Boolean = groups.any { it.isForced }
}
