/*
 * Carries one purchase together with the app, device, user-property and stats context it was
 * reported in, as the single value PurchaseEventStore.store receives.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases.repository

import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.segmentation.purchases.ReportedPurchase
import com.drabenex.xmediator.core.domain.tracking.Device
import com.drabenex.xmediator.core.domain.tracking.GlobalStatsReport

/**
 * Every field is required and is filled by position in PurchaseReportFactory.createReport.
 */
internal class PurchaseReport(
    val purchase: ReportedPurchase,
    val sessionId: String,
    val test: Boolean,
    val verbose: Boolean,
    val appDetails: AppDetails,
    val device: Device,
    val userProperties: UserProperties,
    val globalStatsReport: GlobalStatsReport
)
