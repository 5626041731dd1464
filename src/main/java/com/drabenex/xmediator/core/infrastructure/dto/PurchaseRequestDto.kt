/*
 * Builds the JSON body for reporting a purchase. PurchaseRequestFactory.create reads a
 * PurchaseReport and fills the purchase, app, sdk, device, user property and lifetime stats
 * sections. Along the way it converts millisecond times and Duration values to whole seconds.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.PurchaseReport
import com.google.gson.annotations.SerializedName

/**
 * device and lts are the nullable sections, but the factory always builds an lts object; device is
 * whatever DeviceDto.fromDevice returns.
 */
internal class PurchaseRequestDto(
    @SerializedName("purchase") private val purchase: PurchaseDto,
    @SerializedName("session_id") private val sessionId: String,
    @SerializedName("app") private val app: AppDto,
    @SerializedName("sdk") private val sdk: SdkDto,
    @SerializedName("test") private val isTest: Boolean,
    @SerializedName("verbose") private val isVerbose: Boolean,
    @SerializedName("device") private val device: DeviceDto?,
    @SerializedName("user_properties") private val userProperties: UserAttributesDto,
    @SerializedName("lts") private val lts: SessionStatsDTO?,
) {
    /**
     * A null or blank user id is sent as null rather than as an empty string. installDate uses
     * integer division from milliseconds, so 1_700_000_123_456 becomes 1_700_000_123. The purchase
     * summary fields stay null when there is no summary, and customProperties is passed as the
     * whole map from customProperties.all.
     */
    object PurchaseRequestFactory {
        // Timestamps are sent in seconds.
        @JvmStatic
        fun create(
            purchaseRequest: PurchaseReport,
        ) = PurchaseRequestDto(
            purchase =
                PurchaseDto(
                    id = purchaseRequest.purchase.id,
                    sessionId = purchaseRequest.purchase.sessionId,
                    eventTimestamp = purchaseRequest.purchase.date / 1000,
                    amount = purchaseRequest.purchase.amount,
                    currency = purchaseRequest.purchase.currency,
                    sku = purchaseRequest.purchase.sku,
                    name = purchaseRequest.purchase.name,
                ),
            sessionId = purchaseRequest.sessionId,
            app = purchaseRequest.appDetails.toDto(),
            sdk = purchaseRequest.appDetails.toSdkDto(),
            isTest = purchaseRequest.test,
            isVerbose = purchaseRequest.verbose,
            device = DeviceDto.fromDevice(purchaseRequest.device),
            userProperties =
                UserAttributesDto(
                    appUserId = purchaseRequest.userProperties.userId.takeUnless { it.isNullOrBlank() },
                    installDate = purchaseRequest.userProperties.installDate?.time?.let { it / 1000 },
                    iapCount = purchaseRequest.userProperties.purchaseSummary?.numberOfPurchases,
                    iapSpend = purchaseRequest.userProperties.purchaseSummary?.totalAmountSpent,
                    iapCurrency = purchaseRequest.userProperties.purchaseSummary?.currencyCode,
                    customProperties = purchaseRequest.userProperties.customProperties.all,
                ),
            lts =
                purchaseRequest.globalStatsReport.lifetimeStatsReport
                    .run {
                        // Durations become whole seconds with any fraction dropped. fcpm stays
                        // null when its source is null; otherwise it is re-keyed by each format's
                        // value, and if two formats share a value, mapKeys keeps only the later
                        // entry.
                        SessionStatsDTO(
                            timeSinceFirstAd.inWholeSeconds,
                            timeSinceLastAd.inWholeSeconds,
                            sessionCount,
                                fcpm
                                    ?.mapKeys { (format) -> format.value },
                        )
                    },
        )
    }
}
