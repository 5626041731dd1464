/*
 * Describes an A/B test by id and name, with the user's group name and the list of groups.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model

data class ABTest(
    val id: Int,
    val name: String,
    val userGroup: String,
    val groups: List<ABGroup>,
)
