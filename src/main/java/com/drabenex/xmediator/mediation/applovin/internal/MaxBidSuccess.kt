/*
 * Holds bid data taken from a loaded ad: its eCPM, its network name and an optional creative id.
 */
package com.drabenex.xmediator.mediation.applovin.internal

internal data class MaxBidSuccess(
    val ecpm: Float,
    val networkName: String,
    val creativeId: String?
)
