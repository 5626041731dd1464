package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.appopen.AppOpenAd

internal class AppOpenEcpmCalculation(
    private val calculator: EcpmEstimator2,
    private val appOpenAd: AppOpenAd,
) {
    /**
     * Tries each estimator in order and keeps the first non-null result; exhaustive search runs
     * last. Any exception is logged and turns into a null result instead of propagating.
     */
    fun calculate(): EcpmResult? {
        var ecpm: EcpmResult?
        try {
            val startTime = System.currentTimeMillis()
            calculator.logger.log { startingMessage() }

            ecpm = calculator.estimateStrategyOne(appOpenAd.responseInfo)

            if (ecpm == null) {
                ecpm = calculator.estimateStrategyTwo(appOpenAd.responseInfo)
            }

            if (ecpm == null) {
                ecpm = calculator.estimateExhaustive(appOpenAd.responseInfo)
            }

            val endTime = System.currentTimeMillis()
            val difference = endTime - startTime

            // Logs even when every strategy returned null, together with the elapsed milliseconds.
            calculator.logger.log { ecpmMessage(ecpm, difference) }

        } catch (e: Exception) {
            calculator.logger.logError { errorMessage(appOpenAd, e) }
            ecpm = null
        }
        return ecpm
    }

    companion object {
        private fun startingMessage() = "Starting calculation of ecpm:"
        private fun ecpmMessage(ecpm: EcpmResult?, duration: Long) =
            "Ecpm is: " + ecpm + ". Operation took " + duration + " ms."

        private fun errorMessage(appOpenAd: AppOpenAd, e: Exception) =
            "Could not estimate ecpm." + " AppOpen class is: " + appOpenAd::class.java.name + ". Error: " + e.message

    }
}
