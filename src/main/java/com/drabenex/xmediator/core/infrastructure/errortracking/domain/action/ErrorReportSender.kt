/*
 * Sends saved error reports and unreported native crashes in the background, removing or marking
 * each one only after it has been sent successfully. Calling the sender as a function starts a
 * coroutine that first drains the crash report store, then walks the native crash reporter. Each
 * report passes through sendReport, which logs its JSON and then hands it to SendErrorReport with
 * this sender as context. The retryIO helper wraps a suspending block with retries and a growing
 * delay.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.domain.action

import com.drabenex.xmediator.core.domain.consent.ConsentSnapshotLoader
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.core.value
import com.drabenex.xmediator.core.domain.tracking.GlobalStatsReporter
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesManager
import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeferredValueSource
import com.drabenex.xmediator.core.domain.waterfall.entities.request.RequestProvider
import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorReportSerializer
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure.CrashReportStore
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.model.ErrorReport
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.reportCategory
import com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure.ErrorReportApi
import com.drabenex.xmediator.core.infrastructure.errortracking.nativecrash.infrastructure.NativeCrashReporter
import com.drabenex.xmediator.core.utils.apiRequest
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ErrorReportSender(
    val scope: CoroutineScope,
    val repository: CrashReportStore,
    val nativeCrashesRepository: NativeCrashReporter,
    val errorMessageBuilder: ErrorReportSerializer,
    val errorReportsApi: ErrorReportApi,
    val appDetails: AppDetails,
    val userPropertiesService: UserPropertiesManager,
    val deviceProvider: DeferredValueSource,
    val appStatusProvider: RequestProvider,
    val reportNativeCrashes: Boolean,
    val reportErrors: Boolean,
    val consentRepository: ConsentSnapshotLoader,
    val globalStatsReporter: GlobalStatsReporter,
) {
    // Sends the saved reports, then the native crashes not reported yet
    operator fun invoke() {
        // Fire and forget: invoke returns at once, and the stored reports are sent before the
        // native crashes within this one coroutine.
        scope.launch(Dispatchers.IO) {
            repository.getAll().forEach {
                // A report whose send fails stays in the store, so a later invoke tries it again.
                if (sendReport(it)) {
                    repository.delete(it)
                }
            }
            collectReportableCrashes()
        }
    }

    /**
     * Reports are marked only after the whole loop, so a crash is marked reported only if its send
     * succeeded.
     */
    suspend fun collectReportableCrashes() {
        val crashesToDeleteList = mutableListOf<ErrorReport>()
        nativeCrashesRepository.getUnreportedCrashes().forEach {
            if (sendReport(it)) {
                crashesToDeleteList.add(it)
            }
        }
        crashesToDeleteList.forEach {
            nativeCrashesRepository.markReported(it)
        }
    }

    private suspend fun reportError(errorReport: ErrorReport) {
        val json = errorMessageBuilder.toJson(errorReport)

        // A report of type init, in any letter case, is logged as a warning and every other type
        // as an error.
        if (errorReport.type.equals("init", ignoreCase = true)) {
            XMediatorLogger.warning(Category.reportCategory) { "$json" }
        } else {
            XMediatorLogger.error(Category.reportCategory) { "$json" }
        }
    }

    private suspend fun sendReport(errorReport: ErrorReport): Boolean {
        reportError(errorReport = errorReport)
        // SendErrorReport gets this sender, so it can read the collaborators held in these fields.
        val result = withContext(Dispatchers.IO) {
            val errorReportJsonFormat = SendErrorReport(this@ErrorReportSender, errorReport)

            errorReportJsonFormat()
        }
        // A null value counts as a failure, just like an unsuccessful response.
        return result.value?.isSuccessful == true
    }

    // Runs the block up to `times` times, waiting with an exponentially growing delay
    // (capped at maxDelay) after each failure; the last attempt propagates its exception.
    suspend fun <T> retryIO(
        times: Int,
        initialDelay: Long,
        maxDelay: Long,
        factor: Double,
        block: suspend () -> T,
    ): T {
        // Example: with times 3, initialDelay 100, factor 2 and maxDelay 150, the waits are 100
        // and then 150, since 200 is capped, before the third and final call.
        var currentDelay = initialDelay
        // When times is 1 or less, the loop runs zero times and block is called exactly once, with
        // no retry.
        repeat(times - 1) {
            try {
                return block()
            } catch (e: Exception) {
                XMediatorLogger.error(Category.apiRequest) { "Error: ${e.message}" }
                XMediatorLogger.debug(Category.apiRequest) { "Stacktrace: ${e.stackTrace.joinToString("\n")}" }
            }
            delay(currentDelay)
            currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
        }
        return block()
    }
}
