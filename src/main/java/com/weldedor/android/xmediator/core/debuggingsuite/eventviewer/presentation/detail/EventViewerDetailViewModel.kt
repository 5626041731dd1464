/*
 * Streams one placement's details into a state holder and republishes them as UI models, and turns
 * the current details into share info on demand. The init block starts collecting at construction,
 * onShareClicked reads whatever that collection last stored, and onCleared stops everything by
 * cancelling the scope.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventDetailsShareInfo
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.PlacementDetails
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.GetPlacementDetails
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class EventViewerDetailViewModel(
    placementId: String,
    private val getPlacementDetails: GetPlacementDetails,
    private val coroutineScope: CoroutineScope = CoroutineScope(CoroutineDispatchers().main),
    private val viewerEventMapper: ViewerEventMapper
) {

    /**
     * Starts empty, so each collector of events first receives the mapped empty list.
     */
    private val eventsState = MutableStateFlow<List<PlacementDetails>>(emptyList())

    val events: Flow<EventDetailsUI> = eventsState.map {
        viewerEventMapper.toDetails(it)

    }

    /**
     * With no replay or buffer, only collectors of shareInfo that are active when emit runs
     * receive a share list.
     */
    private val shareEvents = MutableSharedFlow<List<ViewerEvent>>()

    val shareInfo: Flow<EventDetailsShareInfo> = shareEvents.asSharedFlow().map {
        EventDetailsShareInfo.from(it)

    }

    /**
     * Failures in either launched coroutine are logged here, and that coroutine ends; a failed
     * details stream stops updating eventsState.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, e ->
        XMediatorLogger.error(Category.debuggingSuite) {
            "EventViewerDetailViewModel error: ${e.message}"
        }
    }

    init {
        coroutineScope.launch(exceptionHandler) {
            getPlacementDetails.execute(placementId = placementId).collect {
                eventsState.value = it
            }
        }
    }

    fun onCleared() {
        // Cancels the whole scope, including any other work in an injected one; later launches do
        // not run.
        coroutineScope.cancel()
    }

    fun onShareClicked() {
        coroutineScope.launch(exceptionHandler) {
            // An empty list means nothing is emitted, so no share happens.
            val details = eventsState.value.takeIf { it.isNotEmpty() } ?: return@launch
            shareEvents.emit(details.flatMap { it.events })

        }
    }

}
