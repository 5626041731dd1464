/*
 * Builds error reports from a rule, a message and stack frames. It adds a fresh id, the current
 * time in whole seconds, the live thread count, and the current toggle and pending test state.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.domain.service

import com.drabenex.xmediator.core.domain.core.WallClock
import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorRule
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.model.ErrorReport
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.short
import java.util.UUID

class ErrorReportFactory(private val timeProvider: WallClock) {

    /**
     * The native crash reporter also reads this, so both kinds of report share one id scheme; each
     * call gives a new id.
     */
    val idProvider: () -> String = ::generateId

    fun create(type: String, rule: ErrorRule, message: String?, stacktrace: Array<StackTraceElement>) = ErrorReport(
        id = idProvider.invoke(),
        type = type,
        timestamp = timeProvider.nowMillis() / 1000,
        component = rule.component,
        message = message,
        threadCount = Thread.activeCount(),
        stacktrace = stacktrace.joinToString("|"),
        toggles = XMediatorToggles.all,
        abTests = InitializationState.pendingItems
    )

    companion object {
        fun generateId(): String = UUID.randomUUID().short()
    }

}
