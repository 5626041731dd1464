package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * Estimates the ecpm of an interstitial ad.
 */
internal class EcpmEstimator(private val adapter: EcpmEstimator2, private val ad: InterstitialAd) {

    /**
     * Estimates the ecpm for the given ad, trying each strategy in turn until one yields a value.
     * @return Ecpm. Null if no ecpm could be estimated.
     */
    @SuppressWarnings("TooGenericExceptionCaught")
    fun estimate(): EcpmResult? = try {
        val tick = System.currentTimeMillis()

        adapter.logger.logInfo { "Starting calculation of ecpm:" }
        // Strategies run in this order and the first non-null result wins; later ones are skipped.
        // The result is null only if all four return null.
        val ecpm = adapter.estimateStrategyOne(ad.responseInfo)
            ?: adapter.estimateStrategyTwo(ad.responseInfo)
            ?: adapter.estimateInterstitial(ad)
            ?: adapter.estimateExhaustive(ad.responseInfo)

        val tock = System.currentTimeMillis()

        adapter.logger.logInfo { "Ecpm is: $ecpm. Operation took ${tock - tick} ms." }

        ecpm
    } catch (e: Exception) {
        adapter.logger.log { "Could not estimate ecpm. Interstitial class is: ${ad::class.java.name}. " +
                "Error: ${e.message}" }
        null
    }
}
