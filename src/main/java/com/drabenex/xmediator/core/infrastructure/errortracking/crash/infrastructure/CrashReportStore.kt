package com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure

import android.app.Application
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.model.ErrorReport
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.reportCategory
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson
import java.io.File

/**
 * Keeps the error reports (crashes, ANRs, init errors) until they are sent, one file each in the app's
 * files directory: a crash report is written while the process is dying and sent on the next start.
 */
class CrashReportStore(application: Application, private val clock: Clock) {

    private val directory = File(application.filesDir, "xmediator_error_reports")
    private val gson = Gson()

    fun save(errorReport: ErrorReport) {
        try {
            directory.mkdirs()
            File(directory, "${clock.nowMillis()}_${errorReport.id}.json").writeText(gson.toJson(errorReport))
        } catch (e: Exception) {
            XMediatorLogger.error(Category.reportCategory) { "Could not save error report ${errorReport.id}: $e" }
        }
    }

    /** The saved reports, oldest first. */
    fun getAll(): List<ErrorReport> =
        reportFiles().sortedBy { it.name }.mapNotNull { file ->
            try {
                gson.fromJson(file.readText(), ErrorReport::class.java)
            } catch (e: Exception) {
                XMediatorLogger.error(Category.reportCategory) { "Discarding unreadable error report ${file.name}: $e" }
                file.delete()
                null
            }
        }

    fun delete(errorReport: ErrorReport) {
        reportFiles().filter { it.name.endsWith("_${errorReport.id}.json") }.forEach { it.delete() }
    }

    private fun reportFiles(): List<File> = directory.listFiles()?.filter { it.isFile }.orEmpty()
}
