/*
 * Identifies a placement by id and carries its loading and focus flags. Equality and hash use only
 * the id.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities

class Placement2(
    val id: String,
    val loadingEnabled: Boolean,
    val focusEnabled: Boolean,
) {
    /**
     * as? yields null for any non-Placement2, so the comparison is false; Placement2("a", true,
     * false) equals Placement2("a", false, true).
     */
    override fun equals(other: Any?): Boolean = id == (other as? Placement2)?.id

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String = "Placement(id=$id, sl=$loadingEnabled, foc=$focusEnabled)"
}
