/*
 * Holds the placement id and custom properties for a load request. It has value equality over both
 * fields.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities

import com.drabenex.xmediator.core.api.entities.CustomProperties

class AdLoadData(
    val placementId: String,
    val customProperties: CustomProperties,
) {

    override fun toString(): String =
        "AdLoadData(placement=$placementId, customProperties=$customProperties"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdLoadData) return false

        if (placementId != other.placementId) return false
        // Delegates to CustomProperties.equals; the hash below uses CustomProperties.hashCode, so
        // both must agree for this class to behave in hash sets.
        if (customProperties != other.customProperties) return false

        return true
    }

    /**
     * Hash combines the same two fields that equals compares, in the same order.
     */
    override fun hashCode(): Int {
        var result = placementId.hashCode()
        result = 31 * result + customProperties.hashCode()
        return result
    }
}
