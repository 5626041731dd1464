package com.drabenex.xmediator.core.infrastructure.errortracking.init.domain

import com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure.CrashReportStore
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.service.ErrorReportFactory

internal class ErrorTrackingDependencies(
    val errorReportFactory: ErrorReportFactory,
    val repository: CrashReportStore
)
