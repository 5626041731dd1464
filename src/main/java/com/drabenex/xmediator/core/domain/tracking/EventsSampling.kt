package com.drabenex.xmediator.core.domain.tracking

data class EventsSampling(
    val banner: ArrayList<*>?,
    val interstitial: ArrayList<*>?,
    val rewarded: ArrayList<*>?,
    val appOpen: ArrayList<*>?
)
