/*
 * Records a failed init request as an error report in the crash store, but only when init error
 * tracking is enabled.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.init.domain

import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorRule
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure.CrashReportStore
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.service.ErrorReportFactory
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class ErrorTrackingDependencies(
    val errorReportFactory: ErrorReportFactory,
    val repository: CrashReportStore
) {
    // Saves the report of a failed init request
    operator fun invoke(message: String) {
        // With the toggle off, the message is dropped and nothing is stored.
        if (!XMediatorToggles.initErrorTrackingEnabled) return
        // Built with type init and no stack frames, so the stored stacktrace is empty.
        repository.save(errorReportFactory.create("init", ErrorRule("xmediator", emptySet()), message, emptyArray()))
    }
}
