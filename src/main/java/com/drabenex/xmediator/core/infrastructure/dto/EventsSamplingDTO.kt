package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.tracking.EventsSampling
import com.drabenex.xmediator.core.domain.tracking.TrackingEvent
import com.google.gson.annotations.SerializedName

data class EventsSamplingDTO(
    @SerializedName("ban")
    private val banner: List<String>?,
    @SerializedName("itt")
    private val interstitial: List<String>?,
    @SerializedName("rew")
    private val rewarded: List<String>?,
    @SerializedName("apo")
    private val appOpen: List<String>?
) {

    fun toTrackingEvents(): EventsSampling = EventsSampling(
        bannerEvents = this.banner?.mapNotNull { TrackingEvent.parse(it) },
        interstitialEvents = this.interstitial?.mapNotNull { TrackingEvent.parse(it) },
        rewardedEvents = this.rewarded?.mapNotNull { TrackingEvent.parse(it) },
        appOpenEvents = this.appOpen?.mapNotNull { TrackingEvent.parse(it) }
    )
}
