/*
 * Turns an error report into a JSON string, adding the current toggles, device details fetched on
 * each call and any A/B tests. toJson suspends while the device source is fetched, so it must run
 * inside a coroutine.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.common

import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeferredValueSource
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure.AbTestJsonMapper
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.model.ErrorReport
import com.drabenex.xmediator.core.utils.XMediatorToggles
import org.json.JSONObject

internal class ErrorReportSerializer(private val deviceProvider: DeferredValueSource) {

    suspend fun toJson(report: ErrorReport): String {
        // A null device leaves the whole "device" object out rather than writing an empty one.
        val device = deviceProvider.fetch()
        val json = JSONObject()
        json.put("id", report.id)
        json.put("type", report.type)
        json.put("timestamp", report.timestamp)
        // putOpt skips null values, so nullable report fields such as component or message are
        // absent from the output instead of written as null.
        json.putOpt("component", report.component)
        json.putOpt("message", report.message)
        json.putOpt("threads_count", report.threadCount)
        json.put("toggles", XMediatorToggles.all)
        json.putOpt("stacktrace", report.stacktrace)

        device?.let {
            json.putOpt(
                "device", JSONObject().apply {
                    putOpt("make", it.make)
                    putOpt("model", it.model)
                    putOpt("os", it.os)
                    putOpt("osv", it.osv)
                    putOpt("osvr", it.osvr)
                    putOpt("memory_free", it.memoryFree)
                    putOpt("memory_threshold", it.memoryThreshold)
                    putOpt("memory_total", it.memoryTotal)
                    putOpt("web_view_package", it.webViewPackage)
                    putOpt("web_view_version", it.webViewVersion)
                }
            )
        }

        // "ab_tests" is written only when the report carries A/B tests.
        report.abTests?.let { json.putOpt("ab_tests", AbTestJsonMapper.toJson(it)) }
        return json.toString()
    }

}
