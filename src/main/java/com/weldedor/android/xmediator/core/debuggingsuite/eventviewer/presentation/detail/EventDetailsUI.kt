/*
 * Wraps a list of EventDetailUI entries in a data class, so it gets value equality and copy.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

public data class EventDetailsUI(
    val detailEvents: List<EventDetailUI>,
) {
    /**
     * Produces the same text that the generated data class toString would give.
     */
    override fun toString(): String {
        return "EventDetailsUI(detailEvents=$detailEvents)"
    }
}
