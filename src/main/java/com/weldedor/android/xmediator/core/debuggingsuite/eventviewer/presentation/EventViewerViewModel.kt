/*
 * Keeps the latest debugging-suite events for a viewer. Collection of the GetLatestEvents flow
 * starts when the object is built, and each emitted list is stored in a state flow. latestEvents
 * exposes that state mapped to UI models by ViewerEventMapper. A failure in the collection is
 * logged, and onCleared ends collection by cancelling the scope.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.GetLatestEvents
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.ViewerEventMapper
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.cancel

@Suppress("UnusedPrivateProperty")
internal class EventViewerViewModel(
    private val getLatestEvents: GetLatestEvents,
    private val coroutineScope: CoroutineScope = CoroutineScope(CoroutineDispatchers().main),
    private val eventMapper: ViewerEventMapper
) {
    /**
     * Starts empty, so a collector of latestEvents gets a mapped empty list before the first
     * emission arrives.
     */
    private val eventsState = MutableStateFlow<List<ViewerEvent>>(emptyList())

    val latestEvents: Flow<List<ViewerEventUI>> = eventsState.map { eventMapper.toUI(it) }

    init {
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            XMediatorLogger.error(Category.debuggingSuite) { "Error getting latest events: ${exception.message}" }
        }
        // Each emission replaces the whole stored list rather than appending to it.
        coroutineScope.launch(exceptionHandler) {
            getLatestEvents.execute().collect { newEvents ->
                eventsState.value = newEvents
            }
        }
    }

    /**
     * Cancels whichever scope was supplied, including one shared with callers, so nothing more can
     * be launched in it.
     */
    fun onCleared() {
        coroutineScope.cancel()
    }
}
