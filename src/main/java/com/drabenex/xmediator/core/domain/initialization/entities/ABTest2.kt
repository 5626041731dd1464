/*
 * Holds one A/B test assignment: the test id, name and group.
 */
package com.drabenex.xmediator.core.domain.initialization.entities

data class ABTest2(
    val id: Long,
    val name: String,
    val group: String,
) {
    override fun toString(): String {
        return "ABTest(id=$id, name=$name, group=$group)"
    }
}
