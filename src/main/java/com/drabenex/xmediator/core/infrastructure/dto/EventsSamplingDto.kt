/*
 * Holds per-ad-format sampling lists read by Gson under short JSON keys, and turns them into the
 * domain EventsSampling through toTrackingEvents.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.tracking.EventsSampling
import com.drabenex.xmediator.core.domain.tracking.TrackingEvent
import com.google.gson.annotations.SerializedName

/**
 * The fields are private, so the raw strings are reachable only through toTrackingEvents.
 */
data class EventsSamplingDto(
    @SerializedName("ban")
    private val banner: List<String>?,
    @SerializedName("itt")
    private val interstitial: List<String>?,
    @SerializedName("rew")
    private val rewarded: List<String>?,
    @SerializedName("apo")
    private val appOpen: List<String>?
) {

    /**
     * An absent list stays null rather than empty. Strings for which TrackingEvent.fromValue
     * returns null are dropped, so a two-item list with one unrecognised value yields a one-item
     * list.
     */
    fun toTrackingEvents(): EventsSampling = EventsSampling(
        banner = this.banner?.mapNotNull { TrackingEvent.fromValue(it) },
        interstitial = this.interstitial?.mapNotNull { TrackingEvent.fromValue(it) },
        rewarded = this.rewarded?.mapNotNull { TrackingEvent.fromValue(it) },
        appOpen = this.appOpen?.mapNotNull { TrackingEvent.fromValue(it) }
    )
}
