/*
 * Log category for error reports, reached as Category.reportCategory, which CrashReportStore logs
 * under.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.domain

import com.drabenex.xmediator.core.utils.logging.Category

internal object ReportCategory {
    val reportCategory: Category = Category("REPORT")
}

internal val Category.Companion.reportCategory: Category get() = ReportCategory.reportCategory
