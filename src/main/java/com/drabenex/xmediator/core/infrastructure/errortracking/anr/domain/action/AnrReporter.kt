/*
 * Builds an error report of type "anr" from a caller-chosen rule, a short message and a stack
 * trace, then saves it through the crash report store.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.anr.domain.action

import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorRule
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure.CrashReportStore
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.service.ErrorReportFactory

class AnrReporter(
    private val errorReportFactory: ErrorReportFactory,
    private val repository: CrashReportStore
) {

    fun report(errorRule: ErrorRule, shortMsg: String, stacktrace: Array<StackTraceElement>) {
        // The type is fixed to "anr"; the component and terms come from the rule the caller passes
        // in.
        val errorReport = errorReportFactory.create(
            type = "anr",
            rule = errorRule,
            message = shortMsg,
            stacktrace = stacktrace
        )
        repository.save(errorReport)
    }

}
