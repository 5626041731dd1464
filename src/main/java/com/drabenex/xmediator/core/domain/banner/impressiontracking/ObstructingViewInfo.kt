/*
 * Mutable holder describing a view that covers a banner; equality, hashing and string output all
 * depend on its three nullable fields.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking

internal class ObstructingViewInfo {
    var className: String? = null
    var parentClassName: String? = null
    var contentDescription: String? = null

    override fun toString() = buildString {
        append("ObstructingViewInfo(")
        append("className=")
        append(className)
        append(", parentClassname=")
        append(parentClassName)
        append(", contentDescription=")
        append(contentDescription)
        append(')')
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ObstructingViewInfo) return false

        return className == other.className
                && parentClassName == other.parentClassName
                && contentDescription == other.contentDescription
    }

    override fun hashCode(): Int {
        // Combines the fields with multiplier 31, with null counting as 0; for example, className
        // "A" with both others null gives 65, then 2015, then 62465.
        var result = className?.hashCode() ?: 0
        result = 31 * result + (parentClassName?.hashCode() ?: 0)
        result = 31 * result + (contentDescription?.hashCode() ?: 0)
        return result
    }
}
