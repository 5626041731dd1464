/*
 * Pairs one session's stats report with its batch of purchases.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats

import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchaseBatch

internal class SessionPurchasesReports(val sessionReport: SessionStatsReport, val purchasesReport: PurchaseBatch)
