/*
 * Identifies one ad instance by its name, instance id, instance value and placement id. equals and
 * hashCode both cover all four fields.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities

import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceValue

class AdInstanceInfo(
    val name: String,
    val instanceId: String,
    val instanceValue: InstanceValue,
    val placementId: String
) {

    /**
     * Combines the field hashes in declaration order with the usual multiplier 31, so equal
     * objects always get equal hashes; it relies on InstanceValue.hashCode.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + instanceId.hashCode()
        result = 31 * result + instanceValue.hashCode()
        result = 31 * result + placementId.hashCode()
        return result
    }

    /**
     * Only priority and ecpm are printed from instanceValue; other fields of InstanceValue do not
     * appear in the output.
     */
    override fun toString(): String =
        "[placementId: $placementId name: $name instanceId: $instanceId priority: ${instanceValue.priority} ecpm: ${instanceValue.ecpm}]"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdInstanceInfo) return false

        if (name != other.name) return false
        if (instanceId != other.instanceId) return false
        // This comparison delegates to InstanceValue.equals, so two infos match only if that class
        // considers the values equal.
        if (instanceValue != other.instanceValue) return false
        if (placementId != other.placementId) return false

        return true
    }
}
