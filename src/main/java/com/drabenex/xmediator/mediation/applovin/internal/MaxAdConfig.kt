/*
 * Holds the settings of one MAX ad unit as an immutable value.
 */
package com.drabenex.xmediator.mediation.applovin.internal

data class MaxAdConfig(
    val adUnitId: String,
    val placement: String?,
    val apsKey: String?,
    val autoRefresh: Boolean,
    val pauseAutoRefresh: Boolean,
)
