/*
 * Mirrors UserProperties with plain fields: from() builds the DTO from the core object, and
 * toUserProperties() converts it back, turning installDate between a Date and a millisecond Long.
 */
package com.drabenex.android.xmediator.unityproxy.dto

import com.drabenex.xmediator.core.api.entities.UserProperties

import java.util.Date

class UserPropertiesDto(
    val userId: String?,
    val installDate: Long?,
    val inAppPurchaseSummary: InAppPurchaseSummaryDto?,
    val customProperties: CustomPropertiesDto?
) {

    internal fun toUserProperties(): UserProperties {
        // The local copy lets the null check below smart-cast the property.
        val customProperties = customProperties
        // Date(it) reads the Long as milliseconds since the epoch, matching the time value that
        // from() stores.
        val installDate = installDate?.let { Date(it) }
        val inAppPurchaseSummary = inAppPurchaseSummary?.toInAppPurchaseSummary()
        // When no custom properties exist, the three-argument constructor is used instead.
        return if (customProperties != null) {
            UserProperties(userId, installDate, inAppPurchaseSummary, customProperties.toCustomProperties())
        } else {
            UserProperties(userId, installDate, inAppPurchaseSummary)
        }
    }

    companion object {
        fun from(userProperties: UserProperties) =
            UserPropertiesDto(
                userId = userProperties.userId,
                installDate = userProperties.installDate?.let { it.time },
                inAppPurchaseSummary = userProperties.purchaseSummary?.let { InAppPurchaseSummaryDto.from(it) },
                customProperties = CustomPropertiesDto.from(userProperties.customProperties)
            )
    }
}
