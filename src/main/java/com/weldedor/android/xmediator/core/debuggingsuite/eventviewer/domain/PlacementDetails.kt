/*
 * Groups one placement's events and exposes the first event, plus two names taken from the events'
 * load results.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain

internal class PlacementDetails(
    val placementId: String,
    val uuid: String?,
    val lifecycleId: String?,
    val events: List<ViewerEvent>,
) {
    /**
     * Set once at construction; first() throws if events is empty.
     */
    val mostRecentEvent = events.first()

    /**
     * Recomputed on each read, and takes the first non-null value in list order.
     */
    val adNetworkName: String?
        get() = events.firstNotNullOfOrNull { it.loadResult?.firstSuccess?.networkName }
    val mediationName: String?
        get() = events.firstNotNullOfOrNull { it.loadResult?.firstSuccess?.mapping?.name }
}
