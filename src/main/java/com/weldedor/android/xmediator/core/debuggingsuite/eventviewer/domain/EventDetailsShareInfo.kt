/*
 * Builds a shareable summary of a placement's events: placement id, uuid and ad type come from the
 * first event, and each event becomes an EventDetailInfo; toString delegates to toJsonString.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain

import com.google.gson.annotations.SerializedName
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toJsonString

internal class EventDetailsShareInfo private constructor(
    @SerializedName("placement_id")
    val placementId: String,
    @SerializedName("uuid")
    val uuid: String?,
    @SerializedName("ad_type")
    val adType: String,
    @SerializedName("events")
    val events: List<EventDetailInfo>,
) {
    companion object {
        /**
         * details must not be empty, because first() throws NoSuchElementException on an empty
         * list; for example, three events get numbers 3, 2 and 1 in list order.
         */
        fun from(details: List<ViewerEvent>) = EventDetailsShareInfo(
            placementId = details.first().placementId,
            uuid = details.first().uuid,
            adType = details.first().adType.name,
            // Numbering counts down from the list size.
            events = details.mapIndexed { index, event ->
                EventDetailInfo.from(
                    details.size - index,
                    event,
                )
            },
        )
    }

    override fun toString(): String = this.toJsonString()
}
