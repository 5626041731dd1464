/*
 * Holds mutable, optional user data: an id, install date, purchase summary and custom properties,
 * which default to an empty set.
 */
package com.drabenex.xmediator.core.api.entities

import java.util.Date

class UserProperties(
    var userId: String? = null,
    var installDate: Date? = null,
    var purchaseSummary: InAppPurchaseSummary? = null,
    var customProperties: CustomProperties = CustomProperties()
) {
    /**
     * For callers that set only the id and custom properties; install date and purchase summary
     * stay null.
     */
    constructor(userId: String?, customProperties: CustomProperties) : this(
        userId,
        null,
        null,
        customProperties
    )

    override fun toString(): String {
        return "[" +
                "userId = $userId, " +
                "installDate = $installDate, " +
                "purchaseSummary = $purchaseSummary, " +
                "customProperties = $customProperties" +
                "]"
    }
}
