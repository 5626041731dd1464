/*
 * Registers itself as the default uncaught-exception handler, keeping whatever handler was set
 * before. On an uncaught exception it walks the exception and its causes, saves the crash under
 * the first rule found, and then hands the exception to the earlier handler, if any.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain

import com.drabenex.xmediator.core.domain.initialization.utils.initTag
import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorRuleMatcher
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain.action.CrashTrackingAction
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicBoolean

internal class CrashTracker(
    private val saveCrash: CrashTrackingAction,
    private val errorAttributionService: ErrorRuleMatcher
) : Thread.UncaughtExceptionHandler {
    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    internal val installed = AtomicBoolean(false)

    fun install() {
        // This is read before replacing it, so the earlier handler can still be called afterwards.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
        XMediatorLogger.info(Category.initTag) { "Installed crash tracker" }
    }

    override fun uncaughtException(thread: Thread, exception: Throwable) {
        try {
            @Suppress("UnusedPrivateMember")
            val component = sequence {
                var current: Throwable? = exception
                var previous: Throwable? = null

                // Walk the cause chain until a rule matches or the chain loops on itself
                while (current != null && current != previous) {
                    val staktrace = current.stackTrace
                    val errorRule =
                        errorAttributionService.findRule(staktrace)

                    if (errorRule != null) {
                        yield(errorRule)
                        break
                    }

                    previous = current
                    current = current.cause
                }
            }.firstOrNull()

            // With no rule found, nothing is saved. The top-level exception is saved, not the
            // cause whose trace matched.
            component?.let {
                saveCrash.execute(exception, component)
            }
        } catch (e: Throwable) {}

        // Any failure while saving is swallowed above, so the earlier handler is still reached and
        // the usual crash handling goes on.
        previousHandler?.uncaughtException(thread, exception)
    }

}
