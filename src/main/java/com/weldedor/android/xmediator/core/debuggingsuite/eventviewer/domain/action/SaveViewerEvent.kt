/*
 * Records an ad event for the event viewer, stamped with the injected clock's current time and
 * built from the caller's ids and type plus the payload's session, placement, ad type, load result
 * and show details. It saves only when the feature toggle is on and either the suite was opened or
 * the report sender's sendAll allows it. Otherwise the event is dropped silently.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action

import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.tracking.ReportSender
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayload
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.repository.EventViewerRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository

internal class SaveViewerEvent(
    private val timeProvider: Clock,
    private val eventViewerRepository: EventViewerRepository,
    private val testDeviceSettingsRepository: ReportSender,
    private val debuggingSuiteRepository: DebuggingSuiteRepository,
) {
    suspend fun execute(
        uuid: String?,
        lifecycleId: String?,
        eventType: ViewerEvent.Type,
        eventPayload: EventPayload,
    ) {
        // The toggle is checked first, so when it is off neither repository is queried.
        if (!XMediatorToggles.isDebuggingSuiteEventViewerEnabled) return

        // Events are stored only if the suite was opened, or otherwise when the test device settings allow it.
        val suiteOpened = debuggingSuiteRepository.wasDebuggingSuiteOpened()
        if (suiteOpened || testDeviceSettingsRepository.sendAll()) {
            // uuid and lifecycleId may both be null; the in-memory repository then puts such
            // events into one shared group.
            eventViewerRepository.saveEvent(
                ViewerEvent(
                    timeProvider.nowMillis(),
                    eventPayload.sessionId,
                    eventPayload.placementId,
                    uuid,
                    lifecycleId,
                    eventType,
                    eventPayload.adType,
                    eventPayload.loadResult,
                    eventPayload.showDetails,
                ),
            )
        }
    }
}
