package com.drabenex.xmediator.mediation.google_ads.internal

/** An estimated ecpm with the precision types GMA reports for it. */
internal data class EcpmResult(
    val ecpm: Float,
    val precisionTypes: List<String>,
)
