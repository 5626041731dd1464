/*
 * Watches the app's own process for an Android not-responding state and reports ANRs that a rule
 * can attribute. install starts collecting app visibility on the main dispatcher, and the
 * collector schedules monitorRunnable on the single-thread executor while the app is in the
 * foreground and cancels it in the background. Each poll asks ActivityManager for processes in an
 * error state, matches this app's uid, and on NOT_RESPONDING passes the main thread's stack to the
 * rule matcher. Reports are deduplicated by the last stack and the anrReported flag, which resets
 * whenever the process leaves the error state.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.anr.domain

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Looper
import android.os.Process
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.initialization.utils.initTag
import com.drabenex.xmediator.core.infrastructure.errortracking.anr.domain.action.AnrReporter
import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorRuleMatcher
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AnrTracker(
    context: Application,
    private val errorAttributionService: ErrorRuleMatcher,
    private val saveAnr: AnrReporter,
) {
    private val context: Context = context.applicationContext
    private val uid = Process.myUid()
    /**
     * Public so BannerStateCollector can schedule polling; with one thread, checks never overlap.
     */
    val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    var monitorTask: ScheduledFuture<*>? = null
    private var lastStackTrace: Array<StackTraceElement>? = null
    private var anrReported = false
    private val stateStore = AppVisibilityState()
    private val scope = CoroutineScope(Dispatchers.Main)

    private val started = AtomicBoolean(false)
    val monitorRunnable = Runnable { checkForAnr(this) }

    fun install() {
        // getAndSet turns repeated install calls into no-ops, so only one visibility collector is
        // ever launched.
        if (started.getAndSet(true)) return

        XMediatorLogger.info(Category.initTag) { installMessage }
        scope.launch { stateStore.visibilityFlow.collect(BannerStateCollector(this@AnrTracker)) }
    }

    companion object {
        /**
         * A delay of 500 ms separates the end of one check from the start of the next.
         */
        internal const val POLL_MS = 5_00L
        private val installMessage: String
            get() = "Installed anr tracker"

        private fun checkForAnr(tracker: AnrTracker) {
            try {
                val am = tracker.context.getSystemService(android.content.Context.ACTIVITY_SERVICE)
                        as ActivityManager
                // No matching error-state entry means the process has recovered, so the flag is
                // cleared and the next ANR can be reported.
                val info = am.processesInErrorState
                    ?.firstOrNull { it.uid == tracker.uid }
                    ?: run {
                        tracker.anrReported = false
                        return
                    }

                if (info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    val stack = Looper.getMainLooper().thread.stackTrace
                    val rootCause =
                        tracker.errorAttributionService.findRule(stack)

                    // lastStackTrace is only updated when a rule matches, so an unattributed stack
                    // never suppresses a later attributed one.
                    if (!stack.contentEquals(tracker.lastStackTrace) && rootCause != null) {
                        tracker.lastStackTrace = stack
                        if (!tracker.anrReported) {
                            tracker.anrReported = true
                            tracker.saveAnr.report(rootCause, info.shortMsg, stack)
                        }
                    }
                } else {
                    tracker.anrReported = false
                }
            } catch (_: Exception) {
                // Best-effort: swallow to avoid monitor crashes
            }
        }
    }
}
