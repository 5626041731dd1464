/*
 * Data class whose only value is an AdRepositoryReport.
 */
package com.drabenex.xmediator.core.domain.tracking

data class SessionScope(
    val adRepositoryReport: AdRepositoryReport,
)
