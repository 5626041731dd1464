/*
 * Installs StrictMode thread and VM policies on Android 9 (API 28) and newer, with a penalty
 * listener that sends each reported violation and its stack trace to the error log; older versions
 * keep their existing policies.
 */
package com.drabenex.xmediator.core.domain.strictmode

import android.os.Build
import android.os.StrictMode
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.Executor

object StrictModePolicies {

    fun configureStrictMode() {
        // The builder's penaltyListener method exists only from API 28, so earlier devices skip
        // configuration entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            StrictMode.setThreadPolicy(
                StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyListener(DirectExecutor()) { violation ->
                        XMediatorLogger.error { "(StrictMode): Thread policy violation: ${violation.stackTraceToString()}" }
                    }
                    .build()
            )

            // The VM policy checks only activity, closeable, SQLite and registration leaks, not
            // every VM check.
            StrictMode.setVmPolicy(
                StrictMode.VmPolicy.Builder()
                    .detectActivityLeaks()
                    .detectLeakedClosableObjects()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedRegistrationObjects()
                    .penaltyListener(DirectExecutor()) { violation ->
                        XMediatorLogger.error { "(StrictMode): VM policy violation: ${violation.stackTraceToString()}" }
                    }
                    .build()
            )
        }
    }

    // Runs violation callbacks on the thread that reports them.
    class DirectExecutor : Executor {
        override fun execute(r: Runnable) {
            r.run()
        }
    }
}

/**
 * Module-internal shortcut that delegates to the object.
 */
internal fun configureStrictMode() = StrictModePolicies.configureStrictMode()
