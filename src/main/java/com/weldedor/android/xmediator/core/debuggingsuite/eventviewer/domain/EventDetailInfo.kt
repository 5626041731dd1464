/*
 * Snapshot of one event's number, type name, timestamp and lifecycle id, with Gson keys for JSON
 * output; instances come only from the companion's from, since the constructor is private.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain

import com.google.gson.annotations.SerializedName

internal class EventDetailInfo private constructor(
    @SerializedName("number")
    val number: Int,
    @SerializedName("type")
    val type: String,
    @SerializedName("timestamp")
    val timestamp: Long,
    @SerializedName("lifecycle_id")
    val lifecycleId: String?,
) {
    companion object {
        /**
         * The caller chooses the number, and from does not check or derive it.
         */
        fun from(number: Int, event: ViewerEvent): EventDetailInfo {
            return EventDetailInfo(
                number = number,
                type = event.type.name,
                timestamp = event.timestamp,
                lifecycleId = event.lifecycleId,
            )
        }
    }
}
