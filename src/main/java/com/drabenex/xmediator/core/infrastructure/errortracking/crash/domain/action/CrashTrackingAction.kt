/*
 * Builds the report through ErrorReportFactory, typed as crash, and passes it straight to
 * CrashReportStore.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain.action

import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorRule
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure.CrashReportStore
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.service.ErrorReportFactory

/** Saves the report of an uncaught exception, attributed to the component of [ErrorRule]. */
internal class CrashTrackingAction(
    private val errorReportFactory: ErrorReportFactory,
    private val repository: CrashReportStore
) {

    fun execute(exception: Throwable, errorRule: ErrorRule) {
        // message is the throwable's toString, its class name plus any message; stackTrace holds
        // only its own frames, not those of its causes.
        val errorReport = errorReportFactory.create(
            type = "crash",
            rule = errorRule,
            message = exception.toString(),
            stacktrace = exception.stackTrace
        )
        repository.save(errorReport)
    }
}
