/*
 * Wraps a read-only map from Int keys to session-and-purchase report pairs.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats

internal class SessionReportsMap(val reports: Map<Int, SessionPurchasesReports>)
